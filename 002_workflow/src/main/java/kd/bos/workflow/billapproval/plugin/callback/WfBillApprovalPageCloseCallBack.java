/*
 * Refreshes the list behind a single-bill approval page once that page closes, but only for the
 * action id "wfBillApprovalPage" and only when the closing view's show parameter carries a
 * non-empty close-from-approval-page flag.
 */
package kd.bos.workflow.billapproval.plugin.callback;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.IListView;
import kd.bos.workflow.billapproval.WfAuditBillConstants;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * @Description 单据详情页关闭后的回调方法
 */
public class WfBillApprovalPageCloseCallBack implements ICloseCallBack {

    public static final String WFBILLAPPROVALPAGE = "wfBillApprovalPage";

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        // Any other action id falls through with no effect.
        switch (closedCallBackEvent.getActionId()) {
            case WFBILLAPPROVALPAGE:
                wfBillApprovalPageCloseCallBackMethod(closedCallBackEvent);
                break;
            default:
                break;
        }

    }

    /**
     * @param e closedCallBackEvent
     * @Description 单据详情页关闭回调方法
     */
    private void wfBillApprovalPageCloseCallBackMethod(ClosedCallBackEvent e) {
        //上一个页面来源，不为空表示来源于审批
        FormShowParameter formShowParameter = e.getView().getFormShowParameter();
        // With no show parameter the flag check is skipped and the refresh below still runs.
        if (null != formShowParameter) {
            Map<String, Object> map = formShowParameter.getCustomParams();
            String closeFromApprovalPage = map.get(WfAuditBillConstants.CLOSEFROMAPPROVALPAGE) == null ? "" : map.get(WfAuditBillConstants.CLOSEFROMAPPROVALPAGE).toString();
            if (WfCommonUtil.isEmpty(closeFromApprovalPage)) {
                return;
            }
        }

        // Views that are not list views get no refresh.
        if (e.getView() instanceof IListView) {
            IListView listView = (IListView) e.getView();
            listView.refresh();
        }
    }
}

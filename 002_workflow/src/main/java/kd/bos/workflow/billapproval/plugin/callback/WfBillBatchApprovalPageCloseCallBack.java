/*
 * Reports the outcome of the batch approval page when it closes with action id
 * "wfBillBatchApprovalPage". The returned data is parsed as a JSON object holding a "success" flag
 * and, on failure, a "failList" array of messages. Failures become one tip notification; success
 * shows a localized success message and refreshes the list view.
 */
package kd.bos.workflow.billapproval.plugin.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.IListView;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * @Description 批量审批页面关闭后的回调方法
 */
public class WfBillBatchApprovalPageCloseCallBack implements ICloseCallBack {

    public static final String WFBILLBATCHAPPROVALPAGE = "wfBillBatchApprovalPage";

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        switch (closedCallBackEvent.getActionId()) {
            case WFBILLBATCHAPPROVALPAGE:
                wfBillBatchApprovalPageCloseCallBackMethod(closedCallBackEvent);
                break;
            default:
                break;
        }

    }

    /**
     * @param e closedCallBackEvent
     * @Description 批量审批页面关闭回调方法
     */
    private void wfBillBatchApprovalPageCloseCallBackMethod(ClosedCallBackEvent e) {
        // Null or empty return data shows nothing and refreshes nothing.
        String returnData = e.getReturnData() == null ? "" : e.getReturnData().toString();

        if (WfCommonUtil.isNotEmpty(returnData)) {
            JSONObject jsonObject = (JSONObject) JSON.parse(returnData);
            Boolean success = jsonObject.getBoolean("success");
            if (!success) {
                String failList = jsonObject.getString("failList");
                JSONArray jsonArray = JSONArray.parseArray(failList);
                // The set drops repeated messages and keeps no order: a failList of ["a","b","a"]
                // yields two lines, "a" and "b", in either order, joined by a tab and a newline.
                Set<String> errorMessages = new HashSet<>(jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    errorMessages.add(jsonArray.get(i).toString());
                }
                String errorMessage = errorMessages.stream().collect(Collectors.joining("\t\n"));

                e.getView().showTipNotification(errorMessage, 3000);
            } else {
                String successTips = ResManager.loadKDString("操作成功。", "ApprovalPageBatchPlugin_1", "bos-wf-feature", new Object[0]);
                e.getView().showSuccessNotification(successTips);
                // Only a successful batch refreshes the list; after failures it keeps its rows as
                // they were.
                if (e.getView() instanceof IListView) {
                    IListView listView = (IListView) e.getView();
                    listView.refresh();
                }
            }
        }

    }
}

package kd.bos.workflow.feature;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;

/**
 * 审批分析
 */
public interface FeatureService {  
    
	/**
	 *刷单确认标志
	 */
	public FormShowParameter getWfBillApprovalPageParameter(Map<String, String> billFormIdMapping, Long wfId, CloseCallBack callBack); 

	/**
     * 刷单批量确认标志
     */
    public FormShowParameter getWfBillBatchApprovalPageParameter(Map<String, String> billFormIdMapping, String wfIds, CloseCallBack callBack);
    
}

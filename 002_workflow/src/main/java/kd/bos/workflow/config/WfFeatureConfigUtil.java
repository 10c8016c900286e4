/*
 * Reads workflow feature switches from the configuration center and treats only the String value
 * 'true' as on.
 */
package kd.bos.workflow.config;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.util.WfComConfigurationUtil;

public class WfFeatureConfigUtil {
	protected static Log logger = LogFactory.getLog(WfFeatureConfigUtil.class);
	private static final String AUTOGONEXTTASK = "autoGoNextTask";
	public static final String APPROVALFORDOCUMENTLIST = "workflow.feature.approvalForDocumentList";

	/**
	 * 获取自动流转配置
	 * 如果不包含该配置，默认为true，自动流转
	 * @return true/false
	 */
	public static boolean isAutoGoNextTask() {
		Object value = WfComConfigurationUtil.getConfigCenterVal(AUTOGONEXTTASK);
		// Only the String 'true' matches, so any other value, such as 'TRUE' or a non-String
		// object, gives false.
		return null == value ? true : "true".equals(value);
	}

	public static boolean isOpenApprovalForDocumentList() {
		try{
			Object value = WfComConfigurationUtil.getConfigCenterVal(APPROVALFORDOCUMENTLIST);
			return null == value ? false : "true".equals(value);
		} catch (Exception e) {
			// Any failure while reading the configuration leaves the feature off.
			return false;
		}
	}

}

/*
 * Serializable type with no fields besides its fixed serialVersionUID.
 */
package kd.bos.workflow.devopos;

import java.io.Serializable;

/**
 * 流程未找到记录的参数（如业务单Id、单据编号，流程编号等）
 */
public class ProcessNotExistPoJo implements Serializable {

	private static final long serialVersionUID = 1L;

}

/*
 * Serializable type with no fields besides its fixed serialVersionUID.
 */
package kd.bos.workflow.devopos.info;

import java.io.Serializable;

/**
 * 异步数据采集的指标信息
 */
public class IndicatorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}

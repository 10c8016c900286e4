package kd.bos.workflow.devopos;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;
import kd.bos.workflow.engine.process.ProcessInstData;
import kd.bos.workflow.service.impl.ServiceFactory;

/**
 * 审批流组建统计、诊断服务.<br>
 */
public interface WorkflowDevopsService {

	/**
	 * Resolves the implementation through ServiceFactory by this interface type, so every caller
	 * goes through the same lookup and none names a concrete class. The returned service is
	 * whatever ServiceFactory has bound to WorkflowDevopsService, so this method adds no caching
	 * or null handling of its own.
	 */
	static WorkflowDevopsService create() {
		return ServiceFactory.getService(WorkflowDevopsService.class);
	}

	/**
	 * 注册到调度表, 注意使用该持久化的JobId, 请自行备份到代码里.<br>
	 * 
	 * @param isMsg  是否消息方式队列机制.<br>
	 * @param taskId 注册到忽略任务清单，提交时注意.如："*SERVICE_HELPER_REF::CACHE*TESTJOB*".<br>
	 */
	@Deprecated
	void registToScheduleCheck(Boolean isMsg, String taskId);

	/**
	 * 通过消息方展队列.<br>
	 * 
	 * @param jobInstanceId  任务实例Id.<br>
	 * @param msgType:       消息类型
	 *                       key，如：TESTJOB_MSGTYPE,代码中注册:workflowDevopsService.registToScheduleCheck(true,
	 *                       TESTJOB)返回值.<br>
	 * @param msgKey:        消息业务Key，如：key，如：TESTJOB_MSGKEY.<br>
	 * @param msgData:JSON数据串，如：[{"data":"xxxxxxxxxxxxxxx"}].<br>
	 */
	@Deprecated
	void updateMsgJobToMqData(Long jobInstanceId, String msgType, String msgKey, String msgData);

	/**
	 * 系统错误实例恢复.<br>
	 */
	void repairSysErrorProcessInstance();

	/**
	 * 完成队列测试，并存储测试结果.<br>
	 * 
	 * @param jobInstanceId
	 */
	@Deprecated
	void finishTestingMsgJobToMq(Long jobInstanceId);

	/**
	 * 记录流程未找到.<br>
	 * 
	 * @param processNotFoundPoJo 用于调用时参数（如业务单Id、单据编号，流程编号等）的传递.<br>
	 */
	void logProcessNotExist(ProcessNotExistPoJo processNotFoundPoJo);

	/**
	 * 查询历史单据相关性.<br>
	 * 
	 * @param entityNumber
	 * @param keyValue     ：uuid 查询uuid所有日志同时删除，否则-查询叫keyType所有日志同时删除.
	 */
	void removeLog(String entityNumber, String keyValue);

	/**
	 * 执行异步数据采集(IndicatorInfo)
	 * 
	 * @param indicatorInfo
	 */
	void exceutionDataCollection(IndicatorInfo indicatorInfo);

	/**
	 * 执行异步数据采集(Entity)
	 * 
	 * @param entity
	 */
	public void exceutionDataCollectionFromEntity(Entity entity);

	/**
	 * 批量执行异步数据采集
	 * 
	 * @param indicatorInfos
	 */
	void batchExceutionDataCollection(List<IndicatorInfo> indicatorInfos);

	/**
	 * 否是需要记录流程未进入.<br>
	 * 
	 * @param processNumber
	 */
	boolean needLogProcessNotExist(String processNumber);

	/**
	 * 提交人未开启流程.<br>
	 * 
	 * @param businessObject
	 * @param processNotFoundPoJo 用于调用时参数（如业务单Id、单据编号，流程编号等）的传递.<br>
	 */
	Long notifySubmitterProcessNotEntered(DynamicObject businessObject, ProcessNotExistPoJo processNotFoundPoJo);

	/**
	 * 重新写入流程实例
	 * 
	 * @param processInstData
	 */
	void makeProcessInst(ProcessInstData processInstData);

	/**
	 * 发送告警消息
	 * 
	 */
	void sendAlarmMessage(String alarmType, String alarmCode, ILocaleString title, ILocaleString msg,
			Map<String, Object> params);
}

package kd.bos.workflow.task.service;

import java.util.List;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;
import kd.bos.workflow.engine.msg.ctx.MessageContext;
import kd.bos.workflow.engine.msg.info.ToDoInfo;

/**
 * 任务第三方日志服务接口
 *
 */
public interface MessageLogService {
	/**
	 * 创建、更新任务jobcentor任务
	 * @param entity
	 */
	public void createOrUpdateTaskJobFromEntity(Entity entity);
	
	/**
	 * Overload of the single-argument form that also receives a trigger id. Callers without a
	 * trigger id use the method above.
	 */
	public void createOrUpdateTaskJobFromEntity(Entity entity, String triggerId);
	
	/**
	 * 批量重产jobcentor任务
	 * @param entityIds
	 * @return
	 */
	public <T extends Entity> List<T> retryTaskJobByIds(List<Long> entityIds);
	
	/**
	 * 查询jobcentor摘要信息
	 * @param entityIds
	 * @param jobKey
	 * @return
	 */
	public <T extends Entity> List<T> getTaskJobsByIds(List<Long> entityIds, String jobKey) ;
	
	/**
	 * 消息日志第三方任务入库
	 * @param msgContext
	 * @param messageInfo
	 * @param taskType
	 * @param jobKey
	 */
	public void insertTaskJob(MessageContext msgContext, ToDoInfo messageInfo, String taskType, String jobKey);
	
	/**
	 * 更新jobcenter状态
	 * @param logId
	 * @param entity
	 */
	public void updateTaskJobByRootJobId(Long logId, Entity entity);
}

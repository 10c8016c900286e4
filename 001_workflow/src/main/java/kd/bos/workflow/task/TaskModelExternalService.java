package kd.bos.workflow.task;

import kd.bos.workflow.engine.task.TaskInfo;
import kd.bos.workflow.service.impl.ServiceFactory;

/**
 * 外部服务接口。
 *     任务模块服务实现：kd.bos.workflow.task.service.impl.TaskModelServiceImpl。
 * 
 */
public interface TaskModelExternalService {

    /**
     * 获取实现类。
     * 
     * @return TaskModelExternalService 返回任务模块服务。
     */
    public static TaskModelExternalService create() {
        // Resolved by the simple name "TaskModelExternalService", which must stay registered in
        // ServiceFactory. Otherwise this throws a RuntimeException.
        return ServiceFactory.getService(TaskModelExternalService.class);
    }
    
	/**
	 * 关联单据服务链接。
	 * 
	 * @param task   任务。
	 * @param isEnvEmpty   urlHeader是否为空
	 * @return String 返回关联单据服务链接。
	 */
	public String getFormServiceLink(TaskInfo task,boolean isEnvEmpty);
}

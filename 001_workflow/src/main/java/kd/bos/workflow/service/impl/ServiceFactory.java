/*
 * Resolves a workflow service name to the name of its implementation class, then returns an
 * instance for that class through TypesContainer. The name-to-class table is filled once in the
 * static block and only read afterwards. The Class-based lookup uses the type's simple name as the
 * key. For example, TaskModelExternalService.class resolves to
 * kd.bos.workflow.task.service.impl.TaskModelServiceImpl. Some keys share one implementation, so
 * two different names can resolve to the same class. A name that is not in the table fails at once
 * with a localized RuntimeException.
 */
package kd.bos.workflow.service.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * 服务工厂
 */
public class ServiceFactory {
	
	/**
	 * Keys are simple service names, and values are fully qualified implementation class names.
	 */
	private static Map<String, String> serviceMap = new HashMap<String, String>();
	
	static{
		serviceMap.put("WorkflowService", "kd.bos.workflow.service.impl.WorkflowServiceImpl");
		// This key and WorkflowService map to the same implementation class.
		serviceMap.put("IWorkflowCoreService", "kd.bos.workflow.service.impl.WorkflowServiceImpl");
		serviceMap.put("MessageCenterService", "kd.bos.workflow.message.service.impl.MessageCenterServiceImpl");
		serviceMap.put("WorkflowUserService", "kd.bos.workflow.service.impl.WorkflowUserServiceImpl");
		serviceMap.put("MessageQuantitySummaryServcie", "kd.bos.workflow.engine.msg.quantitysum.impl.MessageQuantitySummaryServcieImpl");
		serviceMap.put("MessageArchiveService", "kd.bos.message.archive.service.impl.MessageArchiveServiceImpl");
		// This key is an alias for the MessageArchiveService entry.
		serviceMap.put("ArchiveService", "kd.bos.message.archive.service.impl.MessageArchiveServiceImpl");
		serviceMap.put("ArchiveFormService", "kd.bos.workflow.service.archive.ArchiveFormServiceImpl");
        serviceMap.put("WorkflowFormService", "kd.bos.workflow.form.operate.WorkflowFormServiceImpl");
        serviceMap.put("WorkflowDevopsService", "kd.bos.workflow.engine.impl.WorkflowDevopsServiceImpl");
        serviceMap.put("RunTimeLog", "kd.bos.workflow.engine.impl.log.RunTimeLog");
        serviceMap.put("SeparateStorageFormService", "kd.bos.workflow.service.separatestorage.SeparateStorageFormServiceImpl");
        serviceMap.put("DynamicFieldsService", "kd.bos.workflow.message.service.impl.DynamicFieldsServiceImpl");
        serviceMap.put("TaskModelExternalService", "kd.bos.workflow.task.service.impl.TaskModelServiceImpl");
        serviceMap.put("MessageCommonService", "kd.bos.workflow.message.service.impl.MessageCommonServiceImpl");
        serviceMap.put("FeatureService", "kd.bos.workflow.billapproval.service.WfBillApprovalServiceImpl");
	}
	
	/**
	 * The key is clazz.getSimpleName(), so the package is ignored. The cast is unchecked, so a
	 * mapped class that does not implement T fails only when the caller uses the result as T.
	 */
	public static <T> T getService(Class<T> clazz){
		return (T) getService(clazz.getSimpleName());
	}
	
	public static Object getService(String serviceName){
		String className = serviceMap.get(serviceName);
		// Unknown names are rejected here instead of being handed to the container as null.
		if(className == null){
			throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到。", "ServiceFactory_1", "bos-wf-core", new Object[0]), serviceName));
		}
		return TypesContainer.getOrRegisterSingletonInstance(className);
	}
}

package kd.bos.workflow.relservice.biz;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;

/**
 * Extension point for loading business data. BusinessObjectQueryHelper picks implementations by
 * key: "CT_BO_" + entity number, "CT_BO_DEFAULT", or "default".
 */
public interface BusinessObjectQuery {
	/**
	 * 查询业务数据.<br/>
	 * 查询业务数据可能有很多种方式，例如使用kd.bos.servicehelper.BusinessDataServiceHelper/kd.bos.orm.ORM,因此正式提出该扩展点.<br/>
	 * 由于此类扩展点会类似被解析调用，因此使用频次较高，在使用时注意性能。
	 * 
	 * @param businessKey    :业务数据主键
	 * @param entityNumber： 实体数字标识
	 * @param fields：欲查询的字段
	 * @return
	 */
	public DynamicObject findBusinessObject(String businessKey, String entityNumber, String fields,
			BusinessObjectQueryContext context);

	/**
	 * 通过ORM判断业务数据是否存在.
	 * 
	 * @param entityNumber
	 * @param businessKey
	 * @return
	 */
	public boolean exist(String entityNumber, Object businessKey, BusinessObjectQueryContext context);
}

/*
 * Fallback business-object provider that loads a single record through BusinessDataServiceHelper
 * and checks existence through WfBOUtil.existByORM. Both methods ignore the context argument.
 */
package kd.bos.workflow.relservice.biz;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;
import kd.bos.workflow.util.WfBOUtil;
import kd.bos.workflow.util.WfComConfigurationUtil;

public class DefaultBusinessObjectQuery implements BusinessObjectQuery{

	@Override
	public DynamicObject findBusinessObject(String businessKey, String entityNumber, String fields,
			BusinessObjectQueryContext context) {
		DynamicObject dynObj = null;
		 MainEntityType entity = EntityMetadataCache.getDataEntityType(entityNumber);
		// A limit of -1 selects the plain load; any other value is passed as the last argument of
		// the entity-typed load.
		int limit = WfComConfigurationUtil.getMaxEntryCount(entityNumber);
        // A long primary key makes businessKey go through Long.valueOf, so a non-numeric key
        // throws NumberFormatException here.
        if (entity.getPrimaryKey() instanceof LongProp) {
            // Explicit fields take precedence over the limit. With fields null and limit 50, the
            // call is loadSingle(key, entity, -1, 50).
            if (fields != null) {
                dynObj = BusinessDataServiceHelper.loadSingle(Long.valueOf(businessKey), entityNumber, fields);
            } else if (limit == -1) {
                dynObj = BusinessDataServiceHelper.loadSingle(Long.valueOf(businessKey), entityNumber);
            } else {
                dynObj = BusinessDataServiceHelper.loadSingle(Long.valueOf(businessKey), entity, -1, limit);
            }
        } else if (fields != null) {
            dynObj = BusinessDataServiceHelper.loadSingle(businessKey, entityNumber, fields);
        } else if (limit == -1) {
            dynObj = BusinessDataServiceHelper.loadSingle(businessKey, entityNumber);
        } else {
            dynObj = BusinessDataServiceHelper.loadSingle(businessKey, entity, -1, limit);
        }
		return dynObj;
	}

	@Override
	public boolean exist(String entityNumber, Object businessKey, BusinessObjectQueryContext context) {
		return WfBOUtil.existByORM(entityNumber, businessKey);
	}

}

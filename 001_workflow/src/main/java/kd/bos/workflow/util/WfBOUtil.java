/*
 * Checks whether a business record with a given key exists in an entity. It converts the key to
 * Long when the entity's primary key is a LongProp. Any failure is treated as "does not exist".
 */
package kd.bos.workflow.util;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.QueryServiceHelper;

public class WfBOUtil {
	
	private static final Log logger = LogFactory.getLog(WfBOUtil.class);
	
	public static boolean existByORM(String entityNumber, Object businessKey){
		
		// A null key or a blank entity number short-circuits to false without any query.
		if(businessKey == null || WfCommonUtil.isEmpty(entityNumber)){
			return false;
		}
		try {
			MainEntityType entity = EntityMetadataCache.getDataEntityType(entityNumber);
			// Long keys are passed through, and other keys are parsed from their text. For
			// example, "1001" becomes 1001L, while "abc" throws NumberFormatException and ends in
			// the catch below.
			if(entity.getPrimaryKey() instanceof LongProp){
				if(businessKey instanceof Long){
					return QueryServiceHelper.exists(entityNumber, (Long)businessKey);
				}else{
					return QueryServiceHelper.exists(entityNumber, Long.parseLong(String.valueOf(businessKey)));	
				}
			}else{
				return QueryServiceHelper.exists(entityNumber, businessKey);
			}
		} catch (Exception e) {
			logger.info(String.format("单据[%s]可能已被删除,错误原因[%s]", businessKey, e.getMessage()));
			return false;
		} 
	
	}

}

/*
 * Fallback metadata provider that reads the main entity type from EntityMetadataCache; it is used
 * when no "default" extension is registered.
 */
package kd.bos.workflow.relservice.biz;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class DefaultBusinessEntityQuery implements BusinessEntityQuery{
	protected static final Log logger = LogFactory.getLog(DefaultBusinessEntityQuery.class);

	@Override
	public MainEntityType getDataEntityType(String entityNumber) {
		return EntityMetadataCache.getDataEntityType(entityNumber);
	}

}

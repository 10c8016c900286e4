/*
 * Extension point that resolves an entity number to its main entity metadata.
 */
package kd.bos.workflow.relservice.biz;

import kd.bos.entity.MainEntityType;

public interface BusinessEntityQuery {
	public MainEntityType getDataEntityType(String entityNumber);
}

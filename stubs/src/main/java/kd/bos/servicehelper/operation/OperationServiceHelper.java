// Stand-in of the host platform; see README.md.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;

/**
 * Runs an operation on bills. The stand-in knows the
 * operation "delete"; any other operation fails with a message.
 */
public class OperationServiceHelper {

    /**
     * Here the option is ignored and delete only removes the table row; the platform runs the
     * bill's configured operation, with its validators, plug-ins and the given option.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] ids, OperateOption option) {
        OperationResult result = new OperationResult();
        result.setBillCount(ids.length);
        if (!"delete".equals(operationKey)) {
            result.setMessage(String.format("操作%s不可用。", operationKey));
            return result;
        }
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        for (Object id : ids) {
            if (DB.execute(DBRoute.basedata, "delete from " + type.getName() + " where " + type.getPrimaryKey().getName() + " = ?", id) > 0) {
                result.getSuccessPkIds().add(id);
            }
        }
        result.setSuccess(result.getSuccessPkIds().size() == ids.length);
        return result;
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        return executeOperate(operationKey, entityNumber, Arrays.stream(dataEntities).map(DynamicObject::getPkValue).toArray(), option);
    }
}

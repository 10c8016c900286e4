// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devopos.WorkflowDevopsService;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;
import kd.bos.workflow.engine.process.ProcessInstData;

/**
 * The engine's devops service. The stand-in runs
 * no scheduler, collector or alarm, so each of its methods says so.
 */
public class WorkflowDevopsServiceImpl extends ServiceImpl implements WorkflowDevopsService {

    /**
     * Each override throws this exception instead of doing its work, unlike the engine's own
     * implementation, which carries the call out; any caller that reaches one fails at once.
     */
    private static UnsupportedOperationException notRun(String method) {
        return new UnsupportedOperationException("the stand-in host runs no engine devops: " + method);
    }

    @Override
    public void registToScheduleCheck(Boolean isMsg, String taskId) {
        throw notRun("registToScheduleCheck");
    }

    @Override
    public void updateMsgJobToMqData(Long jobInstanceId, String msgType, String msgKey, String msgData) {
        throw notRun("updateMsgJobToMqData");
    }

    @Override
    public void repairSysErrorProcessInstance() {
        throw notRun("repairSysErrorProcessInstance");
    }

    @Override
    public void finishTestingMsgJobToMq(Long jobInstanceId) {
        throw notRun("finishTestingMsgJobToMq");
    }

    @Override
    public void logProcessNotExist(ProcessNotExistPoJo processNotFoundPoJo) {
        throw notRun("logProcessNotExist");
    }

    @Override
    public void removeLog(String entityNumber, String keyValue) {
        throw notRun("removeLog");
    }

    @Override
    public void exceutionDataCollection(IndicatorInfo indicatorInfo) {
        throw notRun("exceutionDataCollection");
    }

    @Override
    public void exceutionDataCollectionFromEntity(Entity entity) {
        throw notRun("exceutionDataCollectionFromEntity");
    }

    @Override
    public void batchExceutionDataCollection(List<IndicatorInfo> indicatorInfos) {
        throw notRun("batchExceutionDataCollection");
    }

    @Override
    public boolean needLogProcessNotExist(String processNumber) {
        throw notRun("needLogProcessNotExist");
    }

    @Override
    public Long notifySubmitterProcessNotEntered(DynamicObject businessObject, ProcessNotExistPoJo processNotFoundPoJo) {
        throw notRun("notifySubmitterProcessNotEntered");
    }

    @Override
    public void makeProcessInst(ProcessInstData processInstData) {
        throw notRun("makeProcessInst");
    }

    @Override
    public void sendAlarmMessage(String alarmType, String alarmCode, ILocaleString title, ILocaleString msg, Map<String, Object> params) {
        throw notRun("sendAlarmMessage");
    }
}

// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.crosstenant;

import java.util.Map;

/** Starts and completes processes in another tenant. */
public interface CrossTenantProcessHandler {
    void tryTriggerProcess(CrossTenantInfo crossTenantInfo, String businesskey, String operation, String entityNumber,
                           Map<String, Object> variables);

    void completeCallActivity(CrossTenantInfo crossTenantInfo, Long parentId, Map<String, Object> variablesForParent);
}

// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.crosstenant;

/** The tenant a cross-tenant process goes to. */
public class CrossTenantInfo {
    private String targetTenantId;

    public String getTargetTenantId() {
        return targetTenantId;
    }

    public void setTargetTenantId(String targetTenantId) {
        this.targetTenantId = targetTenantId;
    }
}

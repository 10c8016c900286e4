// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.crosstenant;

import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.db.DB;

/** The cross-tenant settings of an ISV; the stand-in has one ISV. */
public class CrossTenantInformationHelper {
    public static CrossTenantInformation getCrossTenantInformation(String isvId) {
        return new CrossTenantInformation();
    }

    /** The settings of the target tenants, keyed by target tenant id (t_wf_crosstenant). */
    public static class CrossTenantInformation {
        public TargetTenantInfo getTargetTenantInfo(CrossTenantInfo crossTenantInfo) {
            List<Map<String, Object>> rows = DB.query("select * from t_wf_crosstenant where ftargettenantid = ?", crossTenantInfo.getTargetTenantId());
            return rows.isEmpty() ? null : new TargetTenantInfo(new Row(rows.get(0)));
        }
    }
}

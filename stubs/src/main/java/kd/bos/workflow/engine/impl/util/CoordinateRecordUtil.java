// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

/** The coordinate records of tasks (t_wf_coordinaterecord). */
public class CoordinateRecordUtil {
    public static boolean getIsContainCoordinateRecored(List<Long> taskIds) {
        List<Object> params = new ArrayList<>();
        String sql = "select 1 from t_wf_coordinaterecord where " + new QFilter("ftaskid", "in", taskIds).toSql(params) + " limit 1";
        return !DB.query(sql, params.toArray()).isEmpty();
    }
}

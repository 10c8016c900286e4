// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskCenterRuleEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskCenterRuleEntityImpl;

/** The repository of task-center rules (wf_taskattributerule). */
public class RepositoryService {

    public List<TaskCenterRuleEntity> findEntitiesByFilters(String entityNumber, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "select * from " + EntityMetadataCache.getDataEntityType(entityNumber).getName() + QFilter.toWhere(filters, params) + " order by id";
        List<TaskCenterRuleEntity> entities = new ArrayList<>();
        for (Map<String, Object> values : DB.query(sql, params.toArray())) {
            Row row = new Row(values);
            TaskCenterRuleEntity entity = new TaskCenterRuleEntityImpl();
            entity.setId(row.getLong("id"));
            entity.setName(new LocaleString(row.getString("name")));
            entity.setUserid(row.getLong("userid"));
            entity.setType(row.getString("type"));
            entity.setAutoExeNextTask(row.getBoolean("autoexenexttask"));
            entity.setCreateDate((Date) row.get("createdate"));
            entity.setModifyDate((Date) row.get("modifydate"));
            entities.add(entity);
        }
        return entities;
    }

    /** Inserts a rule without id, and updates one with id. */
    public void saveOrUpdateTaskCenterRule(TaskCenterRuleEntity entity) {
        Object[] values = {entity.getName() == null ? null : entity.getName().getLocaleValue(), entity.getUserid(), entity.getType(),
            Boolean.TRUE.equals(entity.isAutoExeNextTask()) ? "1" : "0", timestamp(entity.getCreateDate()), timestamp(entity.getModifyDate())};
        if (entity.getId() == null) {
            entity.setId(DB.insert("insert into wf_taskattributerule (name, userid, type, autoexenexttask, createdate, modifydate) values (?, ?, ?, ?, ?, ?)", values));
        } else {
            Object[] params = Arrays.copyOf(values, values.length + 1);
            params[values.length] = entity.getId();
            DB.execute(DBRoute.workflow, "update wf_taskattributerule set name = ?, userid = ?, type = ?, autoexenexttask = ?, createdate = ?, modifydate = ? where id = ?", params);
        }
    }

    private static Timestamp timestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }
}

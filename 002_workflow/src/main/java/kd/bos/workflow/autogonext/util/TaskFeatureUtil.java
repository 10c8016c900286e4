/*
 * Answers whether the current user has "automatically execute next task" turned on. A global
 * configuration switch is checked first, then a per-user cache, and only on a cache miss the rule
 * table, whose result is cached.
 */
package kd.bos.workflow.autogonext.util;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.workflow.cache.WfFeaturesCacheHelper;
import kd.bos.workflow.config.WfFeatureConfigUtil;

public class TaskFeatureUtil {

    private static Log logger = LogFactory.getLog(TaskFeatureUtil.class);

    /**
     * 判断当前用户是否开启了特性：自动执行下一条任务
     * 
     * @return 开启返回true；否则返回false
     */
    public static boolean isAutoExeNextTask() {
        // When the configuration switch is off, the feature is off for every user, and neither the
        // cache nor the database is consulted.
        if (!WfFeatureConfigUtil.isAutoGoNextTask()) {
            logger.info("TaskFeatureUtil.autoGoNextTask() false by confcenter.");
            return false;
        }

        Boolean autoGoNextTaskB = WfFeaturesCacheHelper.isAutoGoNextTask(RequestContext.get().getUserId());
        // A cached false is returned as well; only a missing entry falls through to the query.
        if (null != autoGoNextTaskB) {
            return autoGoNextTaskB;
        }

        // True only if the user has an autoExe rule stored with autoexenexttask set to "1"; having
        // no rule at all counts as off.
        QFilter[] filters = new QFilter[] {new QFilter("userid", "=", RequestContext.get().getCurrUserId()),
            new QFilter("type", "=", "autoExe"), new QFilter("autoexenexttask", "=", "1")};
        boolean autoGoNextTask = QueryServiceHelper.exists("wf_taskattributerule", filters);
        WfFeaturesCacheHelper.putAutoGoNextTask(RequestContext.get().getUserId(), autoGoNextTask);
        return autoGoNextTask;
    }

}

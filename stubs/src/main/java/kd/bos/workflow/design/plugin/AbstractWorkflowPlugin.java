// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.design.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.engine.RepositoryService;
import kd.bos.workflow.engine.TaskService;

/** The base of workflow form plug-ins, with the engine's services. */
public abstract class AbstractWorkflowPlugin extends AbstractFormPlugin {
    protected Log logger = LogFactory.getLog(getClass());

    public RepositoryService getRepositoryService() {
        return new RepositoryService();
    }

    public TaskService getTaskService() {
        return new TaskService();
    }
}

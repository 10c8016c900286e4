// Stand-in of the host's task center; see README.md.
package kd.bos.workflow.taskcenter.plugin.util;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;

/** Pages of the mobile task center. */
public class ApprovalPluginUtil {
    public static final String PROCESS_ASSISTANT = "wf_processassistant_mob";

    /** Shows the mobile process assistant in place of the home page. */
    public static void showProcessAssistantPage(IFormView view) {
        FormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(PROCESS_ASSISTANT);
        parameter.getOpenStyle().setShowType(ShowType.ReplaceHomePage);
        view.showForm(parameter);
    }
}

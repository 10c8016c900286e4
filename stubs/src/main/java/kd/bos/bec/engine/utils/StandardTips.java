// Stand-in of the host platform; see README.md.
package kd.bos.bec.engine.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;

/** The standard tips of a view. */
public class StandardTips {
    private final IFormView view;

    private StandardTips(IFormView view) {
        this.view = view;
    }

    public static StandardTips view(IFormView view) {
        return new StandardTips(view);
    }

    public void notSelectRow() {
        view.showTipNotification(ResManager.loadKDString("请选择要执行操作的数据。", "StandardTips_0", "bos-bec-engine"));
    }
}

// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine;

import kd.bos.dataentity.resource.ResManager;

/** The engine's texts. */
public class WFMultiLangConstants {
    public static String getBillNotExistTip() {
        return ResManager.loadKDString("单据不存在，可能已被删除。", "WFMultiLangConstants_1", "bos-wf-engine");
    }
}

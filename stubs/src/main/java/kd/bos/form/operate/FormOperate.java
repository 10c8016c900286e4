// Stand-in of the host platform; see README.md.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;

/**
 * The base of a form operation. The host binds the view,
 * the selected rows (null when none are selected), the option and the operation's name, then calls
 * invokeOperation.
 */
public abstract class FormOperate {
    private IFormView view;
    private ListSelectedRowCollection listSelectedData;
    private OperateOption option = OperateOption.create();
    private String operateName;

    public void bind(IFormView view, ListSelectedRowCollection listSelectedData, OperateOption option, String operateName) {
        this.view = view;
        this.listSelectedData = listSelectedData;
        this.option = option;
        this.operateName = operateName;
    }

    public abstract OperationResult invokeOperation();

    public IFormView getView() {
        return view;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }

    public OperateOption getOption() {
        return option;
    }

    public String getOperateName() {
        return operateName;
    }
}

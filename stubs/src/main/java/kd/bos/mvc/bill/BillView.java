// Stand-in of the host platform; see README.md.
package kd.bos.mvc.bill;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.mvc.base.BaseView;

/** A bill page; its model's data entity is the bill. */
public class BillView extends BaseView {
    public BillView(FormShowParameter formShowParameter, String entityId, IFormView parentView) {
        super(formShowParameter, entityId, parentView);
    }
}

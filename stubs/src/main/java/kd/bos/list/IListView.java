// Stand-in of the host platform; see README.md.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

/** A shown list. */
public interface IListView extends IFormView {
    ListSelectedRowCollection getSelectedRows();

    /** The rows of the list's current page. */
    ListSelectedRowCollection getCurrentListAllRowCollection();

    void refresh();
}

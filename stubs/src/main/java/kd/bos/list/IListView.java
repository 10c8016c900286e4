package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

/** Stand-in of the host platform (see README): a shown list. */
public interface IListView extends IFormView {
    ListSelectedRowCollection getSelectedRows();

    /** The rows of the list's current page. */
    ListSelectedRowCollection getCurrentListAllRowCollection();

    void refresh();
}

// Stand-in of the host platform; see README.md.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;
import kd.bos.mvc.base.BaseView;

/** A bill list with its rows, the selected ones, and how often it was refreshed. */
public class ListView extends BaseView implements IListView {
    private final String entityTypeId;
    private final ListSelectedRowCollection allRows = new ListSelectedRowCollection();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private int refreshCount;

    public ListView(FormShowParameter formShowParameter, String entityTypeId, IFormView parentView) {
        super(formShowParameter, entityTypeId, parentView);
        this.entityTypeId = entityTypeId;
    }

    public String getEntityTypeId() {
        return entityTypeId;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        return allRows;
    }

    @Override
    public void refresh() {
        // Only counts the call; unlike the platform's list, which reloads its rows, nothing is
        // reloaded here, and the rows and selection stay as they are.
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}

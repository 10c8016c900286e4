// Stand-in of the host platform; see README.md.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

/** A shown form. */
public interface IFormView {
    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    /** The view's service of the given type (IPageCache, IDataModel), or null. */
    Object getService(Class<?> type);

    String getPageId();

    IFormView getParentView();

    /** A form this view showed, by its page id. */
    IFormView getView(String pageId);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showTipNotification(String message, int duration);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void setVisible(Boolean visible, String... keys);

    void returnDataToParent(Object data);

    void close();
}

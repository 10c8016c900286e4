// Stand-in of the host platform; see README.md.
package kd.bos.mvc.base;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * A form in memory. It keeps what a user would see
 * (notifications, shown forms, hidden controls, whether it closed) for the host to read, and the host
 * fires the user's actions through createNewData, click, the model's setValue and close.
 */
public class BaseView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final String entityId;
    private final IFormView parentView;
    private final Model model = new Model();
    private final PageCache pageCache = new PageCache();
    private final Map<String, IFormView> views = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Set<String> hiddenKeys = new HashSet<>();
    private Object returnData;
    private boolean closed;

    public BaseView(FormShowParameter formShowParameter, String entityId, IFormView parentView) {
        this.formShowParameter = formShowParameter;
        this.entityId = entityId;
        this.parentView = parentView;
        if (formShowParameter.getPageId() == null) {
            formShowParameter.setPageId(UUID.randomUUID().toString());
        }
    }

    public String getEntityId() {
        return entityId;
    }

    /** Binds the plug-in to this view and fires its initialize. */
    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
        plugin.initialize();
    }

    public void createNewData() {
        plugins.forEach(p -> p.afterCreateNewData(new EventObject(this)));
    }

    public void click(String key) {
        plugins.stream().filter(p -> p.isListening(key)).forEach(p -> p.click(new EventObject(new Control(key))));
    }

    /** Registers a view that this view shows, so that getView finds it. */
    public void addView(IFormView view) {
        views.put(view.getPageId(), view);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public boolean isVisible(String key) {
        return !hiddenKeys.contains(key);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public Object getService(Class<?> type) {
        // Only the page cache and the model are found here, and any other type gives null; the
        // platform's view offers further services.
        return type.isInstance(pageCache) ? pageCache : type.isInstance(model) ? model : null;
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IFormView getView(String pageId) {
        return views.get(pageId);
    }

    /**
     * Shows the form as this view's child, with the plug-ins it names; a form shown in this view's own
     * page takes this view's place in its parent.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString());
        }
        if (parameter.getParentPageId() == null) {
            parameter.setParentPageId(getPageId());
            parameter.setParentFormId(formShowParameter.getFormId());
        }
        shownForms.add(parameter);
        boolean inPlace = parameter.getPageId().equals(getPageId());
        BaseView child = new BaseView(parameter, parameter.getFormId(), inPlace ? parentView : this);
        if (inPlace && parentView instanceof BaseView) {
            ((BaseView) parentView).addView(child);
        } else if (!inPlace) {
            addView(child);
        }
        for (String className : parameter.getCustPlugins()) {
            try {
                child.addPlugin((AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showTipNotification(String message, int duration) {
        // The duration is ignored here, and the tip is recorded like one without a duration; the
        // platform shows the tip for the given time.
        showTipNotification(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (Boolean.TRUE.equals(visible)) {
                hiddenKeys.remove(key);
            } else {
                hiddenKeys.add(key);
            }
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /**
     * Asks the plug-ins first; unless one cancels, the view closes and the host calls the close
     * callback of its show parameter on the parent view with the returned data.
     */
    @Override
    public void close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(event));
        if (event.isCancel()) {
            return;
        }
        closed = true;
        CloseCallBack callBack = formShowParameter.getCloseCallBack();
        if (callBack != null && parentView != null) {
            try {
                ICloseCallBack handler = (ICloseCallBack) Class.forName(callBack.getClassName()).getDeclaredConstructor().newInstance();
                handler.closedCallBack(new ClosedCallBackEvent(parentView, callBack.getActionId(), returnData));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The form's field values and data entity; a changed value is told to the plug-ins. */
    public class Model implements IDataModel {
        private final Map<String, Object> values = new HashMap<>();
        private DynamicObject dataEntity;

        @Override
        public Object getValue(String key) {
            return values.get(key);
        }

        @Override
        public void setValue(String key, Object value) {
            Object old = values.put(key, value);
            if (!Objects.equals(old, value)) {
                plugins.forEach(p -> p.propertyChanged(new PropertyChangedArgs(key, new ChangeData(old, value))));
            }
        }

        @Override
        public DynamicObject getDataEntity() {
            return dataEntity;
        }

        public void setDataEntity(DynamicObject dataEntity) {
            this.dataEntity = dataEntity;
        }
    }

    /** The page's cached texts. */
    public static class PageCache implements IPageCache {
        private final Map<String, String> entries = new LinkedHashMap<>();

        @Override
        public String get(String key) {
            return entries.get(key);
        }

        @Override
        public void put(String key, String value) {
            entries.put(key, value);
        }

        @Override
        public void remove(String key) {
            entries.remove(key);
        }

        @Override
        public Map<String, String> getAll() {
            return new LinkedHashMap<>(entries);
        }

        @Override
        public void batchRemove(List<String> keys) {
            keys.forEach(entries::remove);
        }
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IModelListener;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.cache.PageCache;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;

/**
 * An open form. It makes its plug-ins from the form's metadata and calls their events in the order a form
 * lives (preOpenForm, initialize, registerListener, loadCustomControlMetas, afterCreateNewData or
 * afterLoadData, beforeBindData, afterBindData; model changes; operations; confirmations; callbacks of
 * the forms it shows; beforeClosed). What it shows (forms, confirmations, notifications, client actions)
 * is kept, so a run can read and answer it: {@link #open}, {@link #answerConfirm}, {@link #click},
 * {@link #getShownForms}, {@link #getNotifications} are the host's part.
 */
public class FormView implements IFormView, IModelListener {
    protected FormShowParameter showParameter;
    protected FormDataModel model;
    protected FormView parent;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Map<Integer, Boolean>> rowEnable = new HashMap<>();
    private final List<FormView> shownForms = new ArrayList<>();
    private final List<Object[]> confirms = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<Map<String, Object>> customControlMetas = new ArrayList<>();
    private IPageCache pageCache;
    private Object returnData;
    private boolean closed;
    private final List<Object[]> clientActions = new ArrayList<>();

    /** Host API: opens a form as the platform does, shown by the given form (or none). Null when a plug-in cancelled it. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = parameter instanceof ListShowParameter ? new ListView()
                : parameter instanceof BillShowParameter || Metadata.form(parameter.getFormId()).getString("entity") != null
                ? new BillView() : new FormView();
        if (parent != null) {
            parameter.setParentPageId(parent.getPageId());
        }
        view.parent = parent;
        view.showParameter = parameter;
        // the parameters reach the new page as the client sends them: as JSON
        Map<String, Object> sent = JSON.parseObject(JSON.toJSONString(parameter.getCustomParams(),
                SerializerFeature.DisableCircularReferenceDetect));
        parameter.getCustomParams().clear();
        parameter.getCustomParams().putAll(sent);
        for (String className : Metadata.formPlugins(view.getFormKey())) {
            AbstractFormPlugin plugin = newPlugin(className);
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.fire(plugin -> plugin.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            return null;
        }
        view.initialize(parameter);
        SessionManager.getCurrent().register(view);
        if (parent != null) {
            parent.shownForms.add(view);
        }
        view.fire(AbstractFormPlugin::initialize);
        view.fire(plugin -> plugin.registerListener(new EventObject(view)));
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
        view.fire(plugin -> plugin.loadCustomControlMetas(metas));
        view.customControlMetas.addAll(metas.getItems());
        view.loadData();
        view.bindData();
        return view;
    }

    private static AbstractFormPlugin newPlugin(String className) {
        try {
            return (AbstractFormPlugin) TypesContainer.getOrRegister(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plug-in " + className, e);
        }
    }

    /** The form whose metadata (plug-ins, controls) this view uses. */
    protected String getFormKey() {
        return showParameter.getFormId();
    }

    @Override
    public void initialize(FormShowParameter parameter) {
        this.showParameter = parameter;
        MainEntityType type = Metadata.formType(getFormKey());
        this.model = new FormDataModel(type);
        this.model.setListener(this);
        this.pageCache = new PageCache(parameter.getPageId());
    }

    /** Puts new or stored data in the model and tells the plug-ins. */
    protected void loadData() {
        Object pk = showParameter instanceof BillShowParameter ? ((BillShowParameter) showParameter).getPkId() : null;
        DynamicObject stored = pk == null ? null : DataStore.load(model.getDataEntityType().getName(), pk);
        if (stored != null) {
            model.setDataEntity(stored);
            fire(plugin -> plugin.afterLoadData(new EventObject(this)));
        } else {
            model.createNewData();
            fire(plugin -> plugin.afterCreateNewData(new EventObject(this)));
        }
    }

    protected void bindData() {
        fire(plugin -> plugin.beforeBindData(new EventObject(this)));
        fire(plugin -> plugin.afterBindData(new EventObject(this)));
    }

    protected void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            event.accept(plugin);
        }
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public String getPageId() {
        return showParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return model.getDataEntityType().getName();
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            fire(plugin -> plugin.onGetControl(args));
            control = args.getControl() != null ? args.getControl() : createControl(key);
            control.setKey(key);
            control.setView(this);
            controls.put(key, control);
        }
        return (T) control;
    }

    /** A control of the kind the form's metadata ("controls") names, or of its field's kind. */
    protected Control createControl(String key) {
        JSONObject declared = Metadata.form(getFormKey()).getJSONObject("controls");
        String kind = declared == null ? null : declared.getString(key);
        if (kind == null) {
            IDataEntityProperty property = model.getDataEntityType().getProperty(key);
            property = property != null ? property : model.getProperty(key);
            kind = property instanceof EntryProp ? "entrygrid"
                    : property instanceof BasedataProp || property instanceof MulBasedataProp ? "basedata" : "";
        }
        switch (kind) {
            case "entrygrid":
                return new EntryGrid();
            case "basedata":
                return new BasedataEdit();
            case "tab":
                return new Tab();
            case "tabpage":
                return new TabPage();
            case "label":
                return new Label();
            case "button":
                return new Button();
            case "image":
                return new Image();
            case "container":
                return new Container();
            case "billlist":
                return new BillList();
            default:
                return new Control();
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            getControl(key).setVisible(visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            getControl(key).setEnable(enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            rowEnable.computeIfAbsent(key, k -> new HashMap<>()).put(row, enable);
        }
    }

    /** Host API: whether a field is enabled in a row. */
    public boolean isEnabled(String key, int row) {
        return rowEnable.getOrDefault(key, new HashMap<>()).getOrDefault(row, getControl(key).getEnable());
    }

    @Override
    public void setStatus(OperationStatus status) {
        showParameter.setStatus(status);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        open(parameter, this);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        showConfirm(message, options, null);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        // The confirmation is only recorded until the host calls answerConfirm, whereas the
        // platform shows a dialog to the user and calls back when the user answers it.
        confirms.add(new Object[]{message, options, listener});
    }

    @Override
    public void showErrorNotification(String message) {
        // Error, tip and success notifications and plain messages all go into one list without
        // their kind, so a run cannot tell them apart, unlike the platform, which shows each kind
        // to the user in its own style.
        notifications.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showMessage(String message) {
        notifications.add(message);
    }

    /**
     * Does nothing here, and neither does the keyed overload below, whereas the platform's
     * updateView sends the model's current values to the client so the page shows them; here the
     * model is read directly.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        getControl(key).setMetadata(metadata);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /**
     * Runs an operation declared in the form's metadata ("operations": {key: {"type": ..., "entry": ...}}) or
     * its entity's: beforeDoOperation (a plug-in may cancel), the operation, afterDoOperation.
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        Map<String, Object> operation = operation(operateKey);
        OperationResult result = new OperationResult();
        if (operation == null) {
            result.setSuccess(false);
            result.setMessage("operation " + operateKey + " is not defined for " + getFormKey());
            return result;
        }
        String type = String.valueOf(operation.getOrDefault("type", "donothing"));
        FormOperate operate = "deleteentry".equals(type)
                ? new DeleteEntry(operateKey, option, this, String.valueOf(operation.get("entry")))
                : new FormOperate(operateKey, option, this);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        result = perform(type, operate);
        OperationResult done = result;
        fire(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, done)));
        return result;
    }

    protected Map<String, Object> operation(String operateKey) {
        JSONObject declared = Metadata.form(getFormKey()).getJSONObject("operations");
        if (declared != null && declared.getJSONObject(operateKey) != null) {
            return declared.getJSONObject(operateKey).getInnerMap();
        }
        return model.getDataEntityType().getOperations().get(operateKey);
    }

    /** The work of an operation type on this form. */
    protected OperationResult perform(String type, FormOperate operate) {
        OperationResult result = new OperationResult();
        switch (type) {
            case "save":
            case "submit":
            case "audit":
            case "delete":
                return OperationServiceHelper.executeOperate(operate.getOperateKey(), getEntityId(),
                        new DynamicObject[]{model.getDataEntity(true)}, operate.getOption());
            case "refresh":
                Object pk = model.getDataEntity().getPkValue();
                DynamicObject stored = pk == null ? null : DataStore.load(getEntityId(), pk);
                if (stored != null) {
                    model.setDataEntity(stored);
                    fire(plugin -> plugin.afterLoadData(new EventObject(this)));
                    bindData();
                }
                return result;
            case "new":
                model.createNewData();
                fire(plugin -> plugin.afterCreateNewData(new EventObject(this)));
                bindData();
                return result;
            case "deleteentry":
                String entry = ((DeleteEntry) operate).getEntryKey();
                EntryGrid grid = getControl(entry);
                model.deleteEntryRows(entry, grid.getSelectRows());
                grid.selectRows();
                return result;
            case "close":
                close();
                return result;
            // Any operation type other than those listed above does nothing and returns a fresh
            // result, whereas the platform carries out the work the operation's type declares.
            default:
                return result;
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    /** Closes the form; the form that showed it hears its close callback with the returned data. */
    @Override
    public void close() {
        BeforeClosedEvent beforeClosed = new BeforeClosedEvent(this);
        fire(plugin -> plugin.beforeClosed(beforeClosed));
        if (beforeClosed.isCancel() || closed) {
            return;
        }
        closed = true;
        SessionManager.getCurrent().remove(getPageId());
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), returnData);
            parent.fire(plugin -> {
                if (plugin == callBack.getPlugin() || (callBack.getPlugin() == null
                        && plugin.getClass().getName().equals(callBack.getClassName()))) {
                    plugin.closedCallBack(event);
                }
            });
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Keeps nothing here, whereas the platform saves the changed show parameter so later requests
     * of the page see it; here the same parameter object simply stays in memory.
     */
    @Override
    public void cacheFormShowParameter() {
    }

    @Override
    public <T> T getService(Class<T> type) {
        if (type == IClientViewProxy.class) {
            return type.cast(new IClientViewProxy() {
                public void addAction(String action, Object param) {
                    clientActions.add(new Object[]{action, param});
                }

                public void invokeControlMethod(String key, String method, Object... args) {
                    clientActions.add(new Object[]{method, key, args});
                }

                public List<Object[]> getActions() {
                    return clientActions;
                }
            });
        }
        // Any service other than IClientViewProxy throws here, whereas the platform's view can
        // hand out further services.
        throw new IllegalArgumentException("no view service " + type.getName());
    }

    /**
     * Sends nothing here, whereas the platform pushes the other view's pending changes to the
     * client; here that view's state is read directly.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        fire(plugin -> plugin.propertyChanged(e));
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        fire(plugin -> plugin.afterAddRow(e));
    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs e) {
        fire(plugin -> plugin.afterDeleteRow(e));
    }

    /** Host API: the forms this form has shown, in order. */
    public List<FormView> getShownForms() {
        return shownForms;
    }

    /** Host API: the last form of that form id this form has shown, or null. */
    public FormView getShownForm(String formId) {
        for (int i = shownForms.size() - 1; i >= 0; i--) {
            FormShowParameter shown = shownForms.get(i).getFormShowParameter();
            String key = shown instanceof ListShowParameter ? ((ListShowParameter) shown).getBillFormId() : shown.getFormId();
            if (formId.equals(key) || formId.equals(shown.getFormId())) {
                return shownForms.get(i);
            }
        }
        return null;
    }

    /** Host API: the notifications and messages shown, in order. */
    public List<String> getNotifications() {
        return notifications;
    }

    /** Host API: the question of the confirmation waiting for an answer, or null. */
    public String getConfirmMessage() {
        return confirms.isEmpty() ? null : (String) confirms.get(confirms.size() - 1)[0];
    }

    /** Host API: the user answers the last confirmation; its listener (or every plug-in) hears it. */
    public void answerConfirm(MessageBoxResult result) {
        Object[] confirm = confirms.remove(confirms.size() - 1);
        ConfirmCallBackListener listener = (ConfirmCallBackListener) confirm[2];
        if (listener == null) {
            return;
        }
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
        fire(plugin -> {
            if (listener.getPlugin() == null || listener.getPlugin() == plugin) {
                plugin.confirmCallBack(event);
            }
        });
    }

    /** Host API: the user clicks a control. */
    public void click(String key) {
        getControl(key).click();
    }

    /** Host API: the client actions sent (downloads, row styles), each {name, param...}. */
    public List<Object[]> getClientActions() {
        return clientActions;
    }

    /** Host API: the control metadata the plug-ins built at load time. */
    public List<Map<String, Object>> getCustomControlMetas() {
        return customControlMetas;
    }
}

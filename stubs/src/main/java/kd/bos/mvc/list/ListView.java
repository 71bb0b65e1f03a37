/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import com.alibaba.fastjson.JSONArray;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;

/**
 * An open list of an entity's records. Reading its rows calls setFilter, beforeCreateListColumns,
 * beforeCreateListDataProvider and beforePackageData. The host's part: {@link #getRows}, {@link #selectRows},
 * {@link #pick} (a look-up returns the picked rows), {@link #clickHyperLink}, {@link #clickRow},
 * {@link #clickTreeNode}.
 */
public class ListView extends kd.bos.mvc.form.FormView implements IListView {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private DynamicObjectCollection rows = new DynamicObjectCollection();
    private final List<IListColumn> columns = new ArrayList<>();
    private Object currentNodeId;
    private QFilter treeFilter;
    private final ITreeListView treeListView = () -> () -> currentNodeId;

    /**
     * The list's metadata: a list form of its own (a list template such as an F7 list) has its own file;
     * a plain list (bos_list, bos_listf7) takes the list layout of its bill, form/&lt;billFormId&gt;.list.json,
     * or else the bill's form file.
     */
    @Override
    protected String getFormKey() {
        String formId = showParameter.getFormId();
        if (formId != null && !Metadata.form(formId).isEmpty()) {
            return formId;
        }
        return Metadata.form(getBillFormId() + ".list").isEmpty() ? getBillFormId() : getBillFormId() + ".list";
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) showParameter).getBillFormId();
    }

    @Override
    protected void bindData() {
        fire(plugin -> plugin.beforeBindData(new EventObject(this)));
        refresh();
        fire(plugin -> plugin.afterBindData(new EventObject(this)));
    }

    @Override
    public void refresh() {
        List<QFilter> filters = new ArrayList<>(((ListShowParameter) showParameter).getListFilterParameter().getQFilters());
        if (treeFilter != null) {
            filters.add(treeFilter);
        }
        SetFilterEvent setFilter = new SetFilterEvent(this, filters,
                ((ListShowParameter) showParameter).getListFilterParameter().getOrderBy());
        fireList(plugin -> plugin.setFilter(setFilter));
        columns.clear();
        JSONArray declared = Metadata.form(getFormKey()).getJSONArray("columns");
        if (declared != null) {
            for (Object column : declared) {
                columns.add(new ListColumn(String.valueOf(column)));
            }
        }
        fireList(plugin -> plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(this, columns)));
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(this);
        fireList(plugin -> plugin.beforeCreateListDataProvider(providerArgs));
        ListDataProvider provider = providerArgs.getListDataProvider() != null ? providerArgs.getListDataProvider() : new ListDataProvider();
        provider.setContext(getEntityId(), setFilter.getQFilters(), setFilter.getOrderBy());
        DynamicObjectCollection page = provider.getData(0, 10000);
        fireList(plugin -> plugin.beforePackageData(new BeforePackageDataEvent(this, page)));
        rows = page;
    }

    private void fireList(java.util.function.Consumer<AbstractListPlugin> event) {
        fire(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) plugin);
            }
        });
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ITreeListView getTreeListView() {
        return treeListView;
    }

    public List<IListColumn> getColumns() {
        return columns;
    }

    /** Host API: the rows the list shows now. */
    public DynamicObjectCollection getRows() {
        return rows;
    }

    /** Host API: the user selects rows by their records' ids. */
    public void selectRows(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            ListSelectedRow row = new ListSelectedRow(pk);
            DynamicObject record = DataStore.load(getEntityId(), pk);
            if (record != null && record.containsProperty("billno")) {
                row.setBillNo(record.getString("billno"));
            }
            selectedRows.add(row);
        }
    }

    /** Host API: in a look-up, the user picks rows and confirms: they go back to the form that opened it. */
    public void pick(Object... pks) {
        selectRows(pks);
        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.addAll(selectedRows);
        Object field = showParameter.getCustomParam("f7field");
        // a plug-in that put its own close callback on the look-up takes the picked rows itself
        if (field != null && parent != null && showParameter.getCloseCallBack() == null) {
            Object value = ((ListShowParameter) showParameter).isMultiSelect() ? picked.getPrimaryKeyValues()
                    : picked.isEmpty() ? null : picked.get(0).getPrimaryKeyValue();
            parent.getModel().setValue(String.valueOf(field), value, (Integer) showParameter.getCustomParam("f7row"));
        }
        returnDataToParent(picked);
        close();
    }

    /** Host API: the user clicks a link cell of the row of that record. */
    public void clickHyperLink(String fieldName, Object pk) {
        ListSelectedRow row = new ListSelectedRow(pk);
        BillList list = getControl("billlistap");
        list.setFocus(pk, fieldName);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(list, fieldName, 0, row));
        fireList(plugin -> plugin.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(getBillFormId());
            bill.setPkId(pk);
            bill.setStatus(OperationStatus.VIEW);
            bill.setBillStatus(BillOperationStatus.VIEW);
            showForm(bill);
        }
    }

    /** Host API: the user clicks a cell (field) of the row of that record. */
    public void clickRow(Object pk, String focusField) {
        BillList list = getControl("billlistap");
        list.setFocus(pk, focusField);
        fireList(plugin -> plugin.listRowClick(new ListRowClickEvent(list, new ListSelectedRow(pk))));
    }

    /** Host API: the user chooses a node of the tree beside the list (ids are text, as the tree has them). */
    public void clickTreeNode(Object nodeId) {
        currentNodeId = nodeId;
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(this, nodeId);
        treeFilter = null;
        fireList(plugin -> {
            QFilter filter = plugin.buildTreeListFilter(event);
            if (filter != null) {
                treeFilter = filter;
            }
        });
        refresh();
    }

    @Override
    protected OperationResult perform(String type, FormOperate operate) {
        switch (type) {
            case "save":
            case "submit":
            case "audit":
            case "delete":
                return OperationServiceHelper.executeOperate(operate.getOperateKey(), getEntityId(),
                        selectedRows.getPrimaryKeyValues(), operate.getOption());
            case "refresh":
                refresh();
                return new OperationResult();
            case "new":
                BillShowParameter bill = new BillShowParameter();
                bill.setFormId(getBillFormId());
                bill.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showForm(bill);
                return new OperationResult();
            default:
                return super.perform(type, operate);
        }
    }
}

/*
 * List plugin for project member roles that freezes the person headsculpture, number and name
 * columns. On the ptmm_orgteamtreelistf7 form only, it also uses TeamMemDataProvider to add
 * organisation and position fields and sorts by person number ascending; other forms keep the
 * default provider and sort.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * 项目角色列表插件
 */
public class ProjectMemberRoleListPlugin extends HRCoreBaseBillList {

    private static Set<String> fixColumnSet = ImmutableSet.of("person.headsculpture", "person.number", "person.name");

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);

        List<IListColumn> listColumns = args.getListColumns();

        // 冻结列
        for (IListColumn listColumn : listColumns) {
            String fieldName = listColumn.getListFieldKey();
            // Matching is by exact list field key, so a column bound to any other person field is
            // not frozen.
            if (fixColumnSet.contains(fieldName)) {
                listColumn.setFixed(true);
            }
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        String formId = this.getView().getFormShowParameter().getFormId();
        // The same form id check is repeated in setFilter, so the extra provider and the person
        // number sort always come together.
        if (formId.equals("ptmm_orgteamtreelistf7")) {
            args.setListDataProvider(new TeamMemDataProvider());
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);

        //设置排序
        String formId = this.getView().getFormShowParameter().getFormId();
        if (formId.equals("ptmm_orgteamtreelistf7")) {
            setFilterEvent.setOrderBy("person.number asc");
        }
    }
}

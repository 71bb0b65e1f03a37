/*
 * Shows project team members in a list beside an organization-team tree, building on
 * OrgTeamTreeListTemplate. Clicking a tree node limits the list to rows whose projectteam.id is in
 * the id list that getAllOrgBoIdList returns. The tree filter button reuses the template's dialog
 * parameters but opens the ptmm_orgtreefiter form, passing along the page-cached chkshowdisable
 * value. List permissions are checked under the projectteam key.
 */
package kd.hr.ptmm.formplugin.web.tree;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.OrgTeamTreeListTemplate;

/**
 * 团队成员树插件
 */
public class ProjectTeamBaseTreeList extends OrgTeamTreeListTemplate {

    public ProjectTeamBaseTreeList(OrgTreeModel orgTreeModel) {
        super(orgTreeModel);
    }


    /**
     * 构建过滤条件
     */
    @Override
    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent buildTreeListFilterEvent) {
        // The "in" operator keeps rows whose projectteam.id equals any id in the list.
        return new QFilter("projectteam.id", "in", this.getAllOrgBoIdList());
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
    }

    public boolean isInCludeChild(){
        // Reads the chkincludechild checkbox straight from the form's data entity.
        return this.getModel().getDataEntity(true).getBoolean("chkincludechild");
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();

        if ("btntreefilter".equals(control.getKey())) {
            FormShowParameter formShowParameter = super.showAdminOrgTreeFilterDialog();
            // If the template returns no parameters, no dialog is shown.
            if (formShowParameter == null) {
                return;
            }

            // Keeps the template-built parameters but swaps the form that opens.
            formShowParameter.setFormId("ptmm_orgtreefiter");
            String chkShowDisable = this.getPageCache().get("chkshowdisable");
            // The cached string is passed through as is, so the dialog receives the current
            // show-disabled setting.
            formShowParameter.setCustomParam("chkshowdisable", chkShowDisable);
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    protected String getListPermProKey() {
        return "projectteam";
    }

    public List<Long> getOTTreeFocus(){
        // Builds a new one-element list holding 1020 on every call.
        List<Long> list = new ArrayList<>();
        list.add(1020L);
        return list;
    }
}

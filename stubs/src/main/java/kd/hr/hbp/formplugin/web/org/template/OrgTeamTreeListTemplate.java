/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.org.template;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;

/**
 * A list with the organisation/team tree beside it. Choosing a node filters the list to that team and,
 * when the tree includes children, the teams below it (from the structure entity's long numbers). Its
 * filter button (btntreefilter) is listened to.
 */
public abstract class OrgTeamTreeListTemplate extends AbstractListPlugin {
    private final OrgTreeModel orgTreeModel;

    protected OrgTeamTreeListTemplate(OrgTreeModel orgTreeModel) {
        this.orgTreeModel = orgTreeModel;
    }

    /** The tree's filter button: its click reaches the list plug-in's click. */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("btntreefilter");
    }

    @Override
    public QFilter buildTreeListFilter(BuildTreeListFilterEvent e) {
        return buildNodeClickFilter(e);
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent e) {
        return null;
    }

    protected String getListPermProKey() {
        return null;
    }

    /** The ids of the chosen team and (if the tree includes children) of the teams below it. */
    protected List<Long> getAllOrgBoIdList() {
        List<Long> ids = new ArrayList<>();
        Object nodeId = ((ListView) getView()).getTreeListView().getTreeModel().getCurrentNodeId();
        if (nodeId == null) {
            return ids;
        }
        long teamId = Long.parseLong(String.valueOf(nodeId));
        ids.add(teamId);
        if (!orgTreeModel.isIncludeChild()) {
            return ids;
        }
        String structEntity = String.valueOf(orgTreeModel.getStructEntity());
        for (DynamicObject node : DataStore.find(structEntity, new QFilter("orgteam", "=", teamId), new QFilter("iscurrentversion", "=", "1"))) {
            String longNumber = node.getString("structlongnumber");
            for (DynamicObject child : DataStore.find(structEntity, new QFilter("structlongnumber", "like", longNumber + "!%"),
                    new QFilter("iscurrentversion", "=", "1"))) {
                ids.add(child.getLong("orgteam.id"));
            }
        }
        return ids;
    }

    /** The dialog to filter the tree (which teams it shows). */
    protected FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}

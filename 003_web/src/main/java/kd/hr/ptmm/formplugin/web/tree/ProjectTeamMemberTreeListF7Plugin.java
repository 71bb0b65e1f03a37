/*
 * Tree list for F7 selection of team members, using the same team-structure and team-main tree
 * model as the regular plugin. Before its columns are built, it marks the list to show
 * effective-date control and fills in the related custom parameters.
 */
package kd.hr.ptmm.formplugin.web.tree;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;

/**
 * F7树列表插件
 */
public class ProjectTeamMemberTreeListF7Plugin extends ProjectTeamBaseTreeList {
    public ProjectTeamMemberTreeListF7Plugin() {
        super((new OrgTreeModel(OrgTreeDynEnum.ORG_TEAM_STRUCT.getDynEntity(),
                OrgTreeDynEnum.ORG_TEAM_MAIN.getDynEntity(), false, true, false)));
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // The cast assumes the view was opened with a ListShowParameter.
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        listShowParameter.setCustomParam("isShowEffDateControl", Boolean.TRUE);
        listShowParameter.setCustomParam("selData", false);
        listShowParameter.setCustomParam("effDateFieldType", "effDate");
        // Sets effectdate explicitly to null instead of leaving it unset.
        listShowParameter.setCustomParam("effectdate", null);
    }

}

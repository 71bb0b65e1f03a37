/*
 * Regular (non-F7) team member tree list whose behavior all comes from ProjectTeamBaseTreeList
 * with the team-structure tree model.
 */
package kd.hr.ptmm.formplugin.web.tree;

import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;

public class ProjectTeamMemberTreeListPlugin extends ProjectTeamBaseTreeList {
    public ProjectTeamMemberTreeListPlugin() {
        super((new OrgTreeModel(OrgTreeDynEnum.ORG_TEAM_STRUCT.getDynEntity(),
                OrgTreeDynEnum.ORG_TEAM_MAIN.getDynEntity(), false, true, false)));
    }

}

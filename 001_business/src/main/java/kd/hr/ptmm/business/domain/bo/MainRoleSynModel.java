/*
 * Holds one map from main team member role id to a date for main role sync; the getter returns the
 * stored map itself, not a copy.
 */
package kd.hr.ptmm.business.domain.bo;

import java.util.Date;
import java.util.Map;

/**
 * team主角色同步参数模型
 */
public class MainRoleSynModel {

    /**
     * 角色主键 开始时间
     */
    Map<Long, Date> nextMainTeamMemberRoleVsConstituteDate;

    public Map<Long, Date> getNextMainTeamMemberRoleVsConstituteDate() {
        return nextMainTeamMemberRoleVsConstituteDate;
    }

    public void setNextMainTeamMemberRoleVsConstituteDate(Map<Long, Date> nextMainTeamMemberRoleVsConstituteDate) {
        this.nextMainTeamMemberRoleVsConstituteDate = nextMainTeamMemberRoleVsConstituteDate;
    }
}

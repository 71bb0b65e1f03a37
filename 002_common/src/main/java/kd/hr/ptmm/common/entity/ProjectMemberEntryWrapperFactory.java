/*
 * Builds a ProjectMemberEntryWrapper from a header object and one entry row. getInstance copies
 * the project name, its locale string and number from the header, stores the row and type, then
 * switches on the type to a private method that reads ids, the effective date, the adjust reason
 * and flags from the row. Each kind reads its own field family: adja for joining, adj for both
 * halves of a project change, adjq for quitting. Only static methods exist and the constructor is
 * private, so the class is never instantiated.
 */
package kd.hr.ptmm.common.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;
import kd.hr.ptmm.common.util.DateUtils;

public class ProjectMemberEntryWrapperFactory {

    private ProjectMemberEntryWrapperFactory() {
    }

    /**
     * 根据adjustEntryEnum的定义获取ProjectMemberEntryWrapper
     *
     * @param type      AdjustEntryEnum
     * @param entryRow  当前录入的行
     * @param bizObject 当前单据的表头
     * @return ProjectMemberEntryWrapper
     */
    public static ProjectMemberEntryWrapper getInstance(AdjustEntryEnum type, DynamicObject entryRow, DynamicObject bizObject) {
        ProjectMemberEntryWrapper wrapper = new ProjectMemberEntryWrapper();
        wrapper.setProjectName(bizObject.getString("projectname"));
        wrapper.setProjectNameLocalString(bizObject.getLocaleString("projectname"));
        wrapper.setProjectNumber(bizObject.getString("projectnumber"));
        wrapper.setEntryRow(entryRow);
        wrapper.setAdjustEntryEnum(type);
        // A null type throws NullPointerException here, after the header values are already set;
        // any constant not listed falls to default and leaves ids, dates and keys null.
        switch (type) {
            case ADJUST_JOIN:
                entry1Wrapper(entryRow, wrapper);
                break;
            case ADJUST_ADJ_JOIN:
                entry2Wrapper(entryRow, wrapper);
                break;
            case ADJUST_ADJ_QUIT:
                entry2QWrapper(entryRow, wrapper);
                break;
            case ADJUST_QUIT:
                entry3Wrapper(entryRow, wrapper);
                break;
            default:
                break;
        }
        return wrapper;
    }

    /**
     * 退出项目组
     *
     * @param entryRow 当前录入的行
     * @param wrapper  被包装的类
     */
    private static void entry3Wrapper(DynamicObject entryRow, ProjectMemberEntryWrapper wrapper) {
        wrapper.setAdjustEntryEnum(AdjustEntryEnum.ADJUST_QUIT);
        wrapper.setPersonId(entryRow.getLong("personbaseadjq.person.id"));
        wrapper.setTeamMemberId(entryRow.getLong("personbaseadjq.teammember.id"));
        wrapper.setProjectMemberId(entryRow.getLong("personbaseadjq.projectmember.id"));
        // The role id comes from the base reference's own id, while team member and project member
        // ids come from its nested references, so the code treats the base itself as the team
        // member role.
        wrapper.setTeamMemberRoleId(entryRow.getLong("personbaseadjq.id"));
        wrapper.setIsTeamMainRole(entryRow.getString("personbaseadjq.isteammainrole"));
        // The effective date becomes quitDate; joinDate stays null, and beforeProjectTeamKey is
        // never set in this branch.
        wrapper.setQuitDate(DateUtils.getNoTimeDate(entryRow.getDate("effectdateadjq")));
        wrapper.setAdjustReason(entryRow.getLong("adjustreasonadjq.id"));
        wrapper.setPrincipal(entryRow.getString("personbaseadjq.isprincipal"));
        wrapper.setAdjustReasonKey("adjustreasonadjq");
        wrapper.setProjectTeamKey("personbaseadjq.projectteam");
        wrapper.setProjectroleKey("personbaseadjq.projectrole");
        wrapper.setPersonKey("personbaseadjq.person");
    }

    /**
     * 变更项目(退出项目组)
     *
     * @param entryRow 当前录入的行
     * @param wrapper  被包装的类
     */
    private static void entry2QWrapper(DynamicObject entryRow, ProjectMemberEntryWrapper wrapper) {
        wrapper.setAdjustEntryEnum(AdjustEntryEnum.ADJUST_ADJ_QUIT);
        wrapper.setPersonId(entryRow.getLong("personbaseadj.person.id"));
        wrapper.setProjectMemberId(entryRow.getLong("personbaseadj.projectmember.id"));
        wrapper.setTeamMemberId(entryRow.getLong("personbaseadj.teammember.id"));
        wrapper.setTeamMemberRoleId(entryRow.getLong("personbaseadj.id"));
        // Reads the same row fields as entry2Wrapper, but the date goes to quitDate and the
        // principal flag comes from the current base reference, not isprincipaladjnew.
        wrapper.setQuitDate(DateUtils.getNoTimeDate(entryRow.getDate("effectdateadj")));
        wrapper.setAdjustReason(entryRow.getLong("adjustreasonadj.id"));
        wrapper.setPrincipal(entryRow.getString("personbaseadj.isprincipal"));
        wrapper.setIsTeamMainRole(entryRow.getString("personbaseadj.isteammainrole"));
        wrapper.setAdjustReasonKey("adjustreasonadj");
        // Team key and before-team key both name the current team path, as this half describes
        // leaving it.
        wrapper.setProjectTeamKey("personbaseadj.projectteam");
        wrapper.setProjectroleKey("personbaseadj.projectrole");
        wrapper.setBeforeProjectTeamKey("personbaseadj.projectteam");
        wrapper.setPersonKey("personbaseadj.person");
    }

    /**
     * 变更项目(加入项目组)
     *
     * @param entryRow 当前录入的行
     * @param wrapper  被包装的类
     */
    private static void entry2Wrapper(DynamicObject entryRow, ProjectMemberEntryWrapper wrapper) {
        wrapper.setAdjustEntryEnum(AdjustEntryEnum.ADJUST_ADJ_JOIN);
        wrapper.setPersonId(entryRow.getLong("personbaseadj.person.id"));
        wrapper.setTeamMemberId(entryRow.getLong("personbaseadj.teammember.id"));
        wrapper.setProjectMemberId(entryRow.getLong("personbaseadj.projectmember.id"));
        wrapper.setTeamMemberRoleId(entryRow.getLong("personbaseadj.id"));
        // For one row, this branch and entry2QWrapper give identical ids, reason and date; they
        // differ only in which date is set, the principal source and the team and role keys.
        wrapper.setJoinDate(DateUtils.getNoTimeDate(entryRow.getDate("effectdateadj")));
        wrapper.setAdjustReason(entryRow.getLong("adjustreasonadj.id"));
        wrapper.setPrincipal(entryRow.getString("isprincipaladjnew"));
        wrapper.setIsTeamMainRole(entryRow.getString("personbaseadj.isteammainrole"));
        wrapper.setAdjustReasonKey("adjustreasonadj");
        // Team and role keys point at the new-value fields while beforeProjectTeamKey keeps the
        // current team, so both teams are reachable from one wrapper.
        wrapper.setProjectTeamKey("projectteamadjnew");
        wrapper.setProjectroleKey("projectroleadjnew");
        wrapper.setBeforeProjectTeamKey("personbaseadj.projectteam");
        wrapper.setPersonKey("personbaseadj.person");
    }

    /**
     * 加入项目组
     *
     * @param entryRow 当前录入的行
     * @param wrapper  被包装的类
     */
    private static void entry1Wrapper(DynamicObject entryRow, ProjectMemberEntryWrapper wrapper) {
        wrapper.setAdjustEntryEnum(AdjustEntryEnum.ADJUST_JOIN);
        wrapper.setPersonId(entryRow.getLong("personbaseadja.person.id"));
        // Here the base reference's own id is the team member id, unlike the other branches, where
        // it is the role id.
        wrapper.setTeamMemberId(entryRow.getLong("personbaseadja.id"));
        // No role id is read; -1 is stored instead of null.
        wrapper.setTeamMemberRoleId(-1L);
        wrapper.setProjectMemberId(entryRow.getLong("personbaseadja.projectmember.id"));
        wrapper.setJoinDate(DateUtils.getNoTimeDate(entryRow.getDate("effectdateadja")));
        wrapper.setAdjustReason(entryRow.getLong("adjustreasonadja.id"));
        wrapper.setPrincipal(entryRow.getString("isprincipaladja"));
        // The main-role flag is fixed to 0 rather than read from the row.
        wrapper.setIsTeamMainRole("0");
        wrapper.setAdjustReasonKey("adjustreasonadja");
        wrapper.setProjectTeamKey("personbaseadja.projectteam");
        wrapper.setProjectroleKey("projectroleadja");
        wrapper.setPersonKey("personbaseadja.person");
        wrapper.setBeforeProjectTeamKey("personbaseadja.projectteam");
    }
}

/*
 * Extends ProjectTeamBaseConstants with string keys; KEY_WORK_ROLE and KEY_TEAM_MEMBER_ROLE each
 * come with an .id twin, and the start and end date keys carry the same values as in
 * TeamWorkRecordConstants.
 */
package kd.hr.ptmm.common.constants.member;

import kd.hr.ptmm.common.constants.ProjectTeamBaseConstants;

public interface TeamMemberRoleHisConstants extends ProjectTeamBaseConstants {

    String KEY_WORK_ROLE = "workrole";
    String KEY_WORK_ROLE_ID = "workrole.id";

    String KEY_TEAM_MEMBER_ROLE = "teammemberrole";
    String KEY_TEAM_MEMBER_ROLE_ID = "teammemberrole.id";

    String KEY_START_DATE = "startdate";
    String KEY_END_DATE = "enddate";

    String KEY_BELONG_ADMINORG = "belongadminorg";

    String KEY_PROJECT_TEAM_BOID="projectteamboid";

    String KEY_PROJECT_ROLE_BOID = "projectroleboid";
}

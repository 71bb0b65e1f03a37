/*
 * Extends ProjectTeamBaseConstants with string keys, several in pairs where the second is the
 * first plus .id, such as projectrole and projectrole.id, giving a path to the referenced object
 * and one to just its id.
 */
package kd.hr.ptmm.common.constants.member;

import kd.hr.ptmm.common.constants.ProjectTeamBaseConstants;

public interface TeamMemberRoleConstants extends ProjectTeamBaseConstants {

    String PROJECT_MEMBER = "projectmember";
    String PROJECT_MEMBER_ID = "projectmember.id";

    String TEAM_MEMBER = "teammember";
    String TEAM_MEMBER_ID = "teammember.id";

    String PROJECT_ROLE = "projectrole";
    String PROJECT_ROLE_ID = "projectrole.id";

    String IS_PRINCIPAL = "isprincipal";

    String PROJECT_TEAM = "projectteam";
    String PROJECT_TEAM_ID = "projectteam.id";


    String SERVICE_STATUS = "servicestate";

    String PERSON_NUMBER="person.number";

    //成员角色-待加入项目组
    String OP_CANCEL_TO_BE_JOINED="canceltobejoined";
}

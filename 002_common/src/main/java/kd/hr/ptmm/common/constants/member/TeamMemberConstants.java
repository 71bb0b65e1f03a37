/*
 * Collects string keys on top of ProjectTeamBaseConstants. TeamMemberEmgrContactConstants,
 * TeamMemberHeadConstants and TeamWorkRecordConstants extend it, so every key here reaches them
 * too. DEPEMP_ID is a dotted path naming a nested property, the same form
 * ProjectMemberEntryWrapperFactory reads with values like personbaseadja.person.id.
 */
package kd.hr.ptmm.common.constants.member;

import kd.hr.ptmm.common.constants.ProjectTeamBaseConstants;

public interface TeamMemberConstants extends ProjectTeamBaseConstants {
    String KEY_PROJECT = "projectname";
    String KEY_PROJECT_TEAM = "projectteam";
    String KEY_PROJECT_MEMBER = "projectmember";

    String FLEX_HEAD = "flex_head";
    String FLEX_CONTACT = "flex_contactinfo";
    String FLEX_EMERGENCY_PERSON = "flex_emergencyperson";
    String LBL_CONTACT = "lbl_contactinfo";
    String LBL_EMERGENCY_PERSON = "lbl_emergencyperson";
    String FLEX_TEAM_WORK_RECORD = "flex_teamworkrecord";


    String CUSTOM_PARAM_OPEN_KEY = "openKey";
    String CUSTOM_PARAM_PERSON_ID = "personId";
    String CUSTOM_PARAM_PROJECT = "project";
    String CUSTOM_PARAM_TEAM_MEMBER_ID = "teamMemberId";
    String FLEX_RELATED_PAGE = "relatedpage";

    /**
     * Value is servicestate, unlike the servicestatus of TeamWorkRecordConstants.SERVICE_STATUS,
     * which also inherits this key.
     */
    String KEY_SERVICE_STATUS = "servicestate";
    String KEY_PROJECT_QUIT_DATE = "project_quitdate";

    String MATA_TEAM_F7_TEMPLATE = "ptmm_orgteamtreelistf7";
    String MATA_PROJECTTEAM_F7_TEMPLATE="ptmm_projectteamlistf7tpl";

    String DEPEMP = "depemp";
    String DEPEMP_ID = "depemp.id";
}

/*
 * Extends TeamMemberConstants with string keys; its SERVICE_STATUS is servicestatus while the
 * inherited KEY_SERVICE_STATUS is servicestate, so the two names are not interchangeable.
 */
package kd.hr.ptmm.common.constants.member;

/**
 * @Description 团队成员-工作记录
 */
public interface TeamWorkRecordConstants extends TeamMemberConstants {

    String START_DATE = "startdate";

    String END_DATE = "enddate";

    String PROJECT_ROLE = "projectrole";

    String PROJECT_TEAM = "projectteam";

    String IS_PRINCIPAL = "isprincipal";

    String TEAM_SUPERVISOR = "teamsupervisor";

    String IS_MAINCHARGE = "ismaincharge";

    String ROLE_TYPE = "roletype";

    String SERVICE_STATUS = "servicestatus";

    String ONLY_VALID = "onlyvalid";

    String ADMINORG = "adminorg";

    String LBL_ISPRINCIPAL = "lblisprincipal";


}

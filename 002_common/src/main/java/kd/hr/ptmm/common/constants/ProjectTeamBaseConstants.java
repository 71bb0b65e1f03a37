/*
 * Shared status codes and field keys for project team members, roles and their validity periods.
 * It extends the page constants, which in turn extend the common constants, so any type that
 * implements it sees all three sets by simple name. Three separate code groups each reuse the
 * letters A, B and C. A stored letter therefore has meaning only together with the field it came
 * from.
 */
package kd.hr.ptmm.common.constants;

/**
 * @hr-ptmm-common 项目组业务常量值
 */

public interface ProjectTeamBaseConstants extends ProjectTeamPageConstants {

	/**
	 * Service status of a membership: A to be effective, B active, C quit.
	 */
	String SERVICE_STATUS_TO_BE_EFFECT = "A";
	String SERVICE_STATUS_ACTIVE = "B";
	String SERVICE_STATUS_QUIT = "C";

	/** 调配状态(成员)  */
	String ADJUST_STATUS_WAIT_JOIN = "A";
	/**
	 * Member adjust status adds D for an adjustment in progress, alongside A to C, which look like
	 * the service status letters but form a separate group.
	 */
	String ADJUST_STATUS_SERVICING = "B";
	String ADJUST_STATUS_QUIT = "C";
	String ADJUST_STATUS_PROCESSING = "D";

	/**
	 * Row processing results, once again A to C with their own meaning.
	 */
	String ROW_STATUS_PENDING = "A";
	String ROW_STATUS_PROCESSED = "B";
	String ROW_STATUS_FAILURE = "C";

	String KEY_PERSON = "person";
	String KEY_PROJECTNAME = "projectname";
	String KEY_SERVICESTATE = "servicestate";
	String KEY_JOINDATE = "joindate";
	String KEY_QUITDATE = "quitdate";
	String KEY_PROJECT_IDENTIFY = "projectidentify";
	String KEY_PROJECTMEMBER = "projectmember";
	/**
	 * Keys ending in .id address the ID of the referenced object rather than the object itself,
	 * for example projectmember.id.
	 */
	String KEY_PROJECTMEMBER_ID = "projectmember.id";
	String KEY_PROJECT_JOINDATE = "project_joindate";
	String KEY_PROJECT_QUITDATE = "project_quitdate";
	String KEY_PROJECTTEAM = "projectteam";
	String KEY_PROJECTTEAM_ID = "projectteam.id";
	String KEY_BELONGADMINORG = "belongadminorg";
	String KEY_BELONGADMINORG_ID = "belongadminorg.id";
	String KEY_PROJECTROLE = "projectrole";
	String KEY_PROJECTROLE_ID = "projectrole.id";
	String KEY_ISPRINCIPAL = "isprincipal";
	String KEY_ADMINORG = "adminorg";
	String KEY_POSITION = "position";
	String KEY_STDPOSITION = "stdposition";
	String KEY_JOB = "job";

	String KEY_TEAMMEMBER = "teammember";
	String KEY_TEAMMEMBER_ID = "teammember.id";
	String KEY_ADJUSTREASON = "adjustreason";
	String KEY_ISTEAMMAINROLE = "isteammainrole";
	/**
	 * Same string as KEY_PROJECTNAME above, so either name addresses the same field.
	 */
	String KEY_PROJECT_NAME = "projectname";
	String KEY_PROJECT_NUMBER = "projectnumber";
	String KEY_ROOT_PROJECT_TEAM = "rootprojectteam";

	String BOID = "boid";

	/** 有效期开始时间 */
	String EFF_START_DATE = "bsed";
	/** 有效期结束时间 */
	String EFF_END_DATE = "bsled";
	/** 真实有效期开始时间 */
	String REAL_EFF_START_DATE = "bred";
	/** 真实有效期结束时间 */
	String REAL_EFF_END_DATE = "brled";
	/** 生效起始时间 */
	String EFF_FIRST_BSED = "firstbsed";
	/** 数据状态 */
	String DATA_VERSION_STATUS = "datastatus";

	String SOURCE_ID = "sourcevid";



	String KEY_JOINBILLNOO = "joinbillno";

	String KEY_ENDBILLNO = "endbillno";

	/**
	 * Parameter names, written in camel case unlike the lower-case field keys above.
	 */
	String PARAM_PROJECTTEAMID = "projectTeamId";
	String PARAM_PROJECTTEAMMEMID = "projectTeamMemId";

	String MSGTYPE_ERROR = "error";
	String MSGTYPE_WARN = "warn";

	String KEY_MAINPEOINCHARGE = "mainpeoincharge";
	String KEY_PARENTROLE = "parentrole";
}

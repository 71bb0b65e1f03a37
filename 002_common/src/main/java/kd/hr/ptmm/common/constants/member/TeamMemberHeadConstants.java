/*
 * Adds string keys to the inherited TeamMemberConstants set, one constant per key with no logic.
 * The three FLEX_ keys share stems with POSITION, STD_POSITION and JOB, while POSTIONTYPE and
 * A_POSITION_TYPE hold the different values positiontype and apositiontype.
 */
package kd.hr.ptmm.common.constants.member;

public interface TeamMemberHeadConstants extends TeamMemberConstants {

    String HEADSCULPTURE = "headsculpture";

    String NAME = "name";

    String NUMBER = "number";

    String LABORRELTYPE = "laborreltype";

    String LABORRELSTATUS = "laborrelstatus";

    String ISPROBATION = "isprobation";

    String POSTIONTYPE = "positiontype";

    String STATUS = "status";

    String GENDER = "gender";

    String COUNTRY = "country";

    String PHONE = "phone";

    String EMAIL = "email";

    String COMPANY = "company";

    String DEPT = "dept";

    String POSITION = "position";

    String STD_POSITION = "stdposition";

    String JOB = "job";

    String A_POSITION_TYPE = "apositiontype";

    String FLEX_POSITION = "flex_position";

    String FLEX_STD_POSITION = "flex_stdposition";

    String FLEX_JOB = "flex_job";
}

/*
 * Adds five string keys to the inherited TeamMemberConstants set; KEY_EMGR_COUNTRY has the same
 * value, country, as TeamMemberHeadConstants.COUNTRY.
 */
package kd.hr.ptmm.common.constants.member;

public interface TeamMemberEmgrContactConstants extends TeamMemberConstants {
    String KEY_EMGR_NUM = "num";
    String KEY_EMGR_NAME = "emrgname";
    String KEY_EMGR_TYPE = "emergcontactype";
    String KEY_EMGR_COUNTRY = "country";
    String KEY_EMGR_PHONE = "emrgphone";
}

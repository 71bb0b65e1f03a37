/*
 * Names the two places the member-maintenance bill can be opened from, and getCode returns the
 * string stored in that bill's opensource field.
 */
package kd.hr.ptmm.common.enums;

/**
 * 项目成员维护单据打开来源（单据字段opensource）
 */
public enum AdjustBillOpenSource {

    //从项目团队维护打开
    FROM_PROJECT_TEAM_MAINTAIN("1"),
    //从团队成员退出打开
    FROM_TEAM_MEMBER_QUIT("2");

    private final String code;

    AdjustBillOpenSource(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

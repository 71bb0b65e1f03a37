/*
 * Numbers six validation kinds from 1 to 6 in declaration order, with no lookup from a number back
 * to a constant.
 */
package kd.hr.ptmm.common.enums;

public enum PTMMValidateTypeEnum {

    /**
     * 基于企业人员和在离职状态进行校验
     */
    PERSON_INANDQUITTIME(1),

    /**
     * 基于人员和离职单状态进行校验
     */
    PERSON_QUITBILL(2),

    /**
     * 基于人员项目组进行校验，强调的是必须设置对应角色角色
     */
    PROJECT_TEAM(3),


    /**
     * 基于人员项目组进行校验，已设置为前提
     */
    PROJECT_ROLE(4),


    /**
     * 基于组成员单据单据校验人员状态（离职、可继续）
     */
    TEAMMEMBER_BILL(5),


    /**
     * 基于人员工作处理人员状态（待加入、在岗）
     */
    TEAMMEMBER_BUSINESS(6);
    /**
     * Held as a boxed Integer and set once by the constructor, though the field is not declared
     * final.
     */
    private Integer value;

    PTMMValidateTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}

/*
 * Gives each of nine property kinds a fixed order from 1 to 9, following declaration order.
 */
package kd.hr.ptmm.common.enums;

public enum VidPropType {
    /**
     * 行政组织架构
     */
    ADMIN_ORG_STRUCT(1),
    /**
     * 行政组织
     */
    ADMIN_ORG(2),
    /**
     * 岗位
     */
    POSITION(3),
    /**
     * 标准岗位
     */
    STAND_POSITION(4),

    /**
     * 新履历模型
     */
    NEW_HISTORY_MODEL(5),

    /**
     * 职位(岗位信息)
     */
    JOB(6),

    /**
     * 项目组
     */
    PROJECT_TEAM(7),

    /**
     * 项目角色
     */
    PROJECT_ROLE(8),

    /**
     * 工作角色
     */
    WORK_ROLE(9);

    /**
     * Readable only through getOrder, and nothing here maps an order back to its constant.
     */
    private final int order;

    VidPropType(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

}

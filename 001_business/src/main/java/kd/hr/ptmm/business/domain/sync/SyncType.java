/*
 * Defines the five string codes that select a sync case, and a default check for whether a code
 * acts on the main role.
 */
package kd.hr.ptmm.business.domain.sync;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 类描述：同步类型
 */
public interface SyncType {
    /**
     * 入团 第一个角色为主角色
     */
    String TYPE_JOIN_MAIN_ROLE = "1";

    /**
     * 入团 其他角色
     */
    String TYPE_JOIN_OTH_ROLE = "2";

    /**
     * 离团 第一个角色为主角色
     */
    String TYPE_QUIT_MAIN_ROLE = "3";

    /**
     * 离团 其他角色
     */
    String TYPE_QUIT_OTHER_ROLE = "4";

    /**
     * 角色调整
     */
    String TYPE_UPDATE_OTH_ROLE = "5";

    /**
     * Only the join-main code "1" and the quit-main code "3" return true; codes "2", "4" and "5"
     * return false.
     */
    default boolean isOperateMainRole(String syncType) {
        return HRStringUtils.equals(syncType, TYPE_JOIN_MAIN_ROLE) || HRStringUtils.equals(syncType, TYPE_QUIT_MAIN_ROLE);
    }
}

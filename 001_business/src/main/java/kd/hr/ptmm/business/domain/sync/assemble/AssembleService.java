/*
 * Picks the assembler that turns sync request data into HRPI entities by sync type code, and
 * declares the single assembleData method each assembler implements.
 */
package kd.hr.ptmm.business.domain.sync.assemble;

import java.util.List;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.sync.SyncType;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;

/**
 * 类描述：HRPI 对象组装服务类
 */
public interface AssembleService extends TeamMemberConstants, SyncType {


    /**
     * Returns a new instance on each call; any code outside "1" to "5" falls through to null, so
     * callers must check the result before calling assembleData.
     */
    static AssembleService getInstance(String syncType) {
        if (HRStringUtils.equals(syncType, SyncType.TYPE_JOIN_MAIN_ROLE)) {
            return new JoinMainRoleServiceImpl();
        } else if (HRStringUtils.equals(syncType, SyncType.TYPE_JOIN_OTH_ROLE)) {
            return new JoinOtherRoleServiceImpl();
        } else if (HRStringUtils.equals(syncType, SyncType.TYPE_QUIT_MAIN_ROLE)) {
            return new QuitMainRoleServiceImpl();
        } else if (HRStringUtils.equals(syncType, SyncType.TYPE_QUIT_OTHER_ROLE)) {
            return new QuitOtherRoleServiceImpl();
        } else if (HRStringUtils.equals(syncType, SyncType.TYPE_UPDATE_OTH_ROLE)) {
            return new UpdateRoleServiceImpl();
        }
        return null;
    }


    /**
     * 组装业务数据
     */
    List<AssembleResponseData> assembleData(List<AssembleRequestData> requestDataList);

}

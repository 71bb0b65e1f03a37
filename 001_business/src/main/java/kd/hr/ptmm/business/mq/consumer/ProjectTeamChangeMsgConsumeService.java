/*
 * Handles project-team change messages by rolling team-member role history to a new version and
 * patching the affected fields. childTeamInfoChange and teamInfoChange both ask the history
 * service to void current versions for the given team business ids at the change time and rewrite
 * each new version in a callback. If the project name changed, they then push the new name to
 * member bills. teamProjectChange instead serialises work on a distributed lock keyed by the
 * target project id and hands the change to the adjustment service.
 */
package kd.hr.ptmm.business.mq.consumer;

import com.alibaba.fastjson.JSON;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;
import kd.hr.ptmm.business.domain.service.ChangeMemberHisFunc;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.util.PtmmDateUtils;

public class ProjectTeamChangeMsgConsumeService {
    private static final Log logger = LogFactory.getLog(ProjectTeamChangeMsgConsumeService.class);
    /**
     * 下级团队信息变动
     *
     * @param prjTeamChange
     * @param prjTeamBoidIds
     */
    public static void childTeamInfoChange(ProjectTeamChangeBO prjTeamChange, List<Long> prjTeamBoidIds) {
        // 将现有版本作废，信息更新到新版本
        PTMMServiceFactory.memberRoleHisService.changeRoleHisVersion(prjTeamChange.getChangeTime(), ChangeMemberHisFunc.changeByProjectTeam(prjTeamBoidIds, PtmmDateUtils.date2LocalDate(prjTeamChange.getChangeTime()), teamMemberRoleHisDOArr -> {
            // Only the project name is carried into child-team history; a team-name or org change
            // on the parent does not touch child records in this callback.
            for (DynamicObject teamMemberRoleHisDO : teamMemberRoleHisDOArr) {
                if (prjTeamChange.isTeamProjectNameChange()) {
                    teamMemberRoleHisDO.set("projectname", prjTeamChange.getAfterProjectName());
                }
            }
        }));
        if (prjTeamChange.isTeamProjectNameChange()) {
            // Bills are updated one child team business id at a time, and only after the history
            // rewrite call has returned.
            for (Long prjTeamChildBoidId : prjTeamBoidIds) {
                PTMMServiceFactory.teamMemberBillService.updateChangeProjectName(prjTeamChildBoidId, prjTeamChange);
            }
        }
    }


    /**
     * 项目团队信息变动
     *
     * @param prjTeamChange   受影响的团队信息
     * @param prjTeamBoidIds 受影响的当前版本团队id
     */
    public static void teamInfoChange(ProjectTeamChangeBO prjTeamChange, List prjTeamBoidIds) {
        // 将现有版本作废，信息更新到新版本
        PTMMServiceFactory.memberRoleHisService.changeRoleHisVersion(prjTeamChange.getChangeTime(), ChangeMemberHisFunc.changeByProjectTeam(prjTeamBoidIds, PtmmDateUtils.date2LocalDate(prjTeamChange.getChangeTime()), teamMemberRoleHisDOArr -> {
            // Each change flag is checked on its own, so one message can replace the team, the
            // admin org and the project name on the same record.
            for (DynamicObject teamMemberRoleHisDO : teamMemberRoleHisDOArr) {
                if (prjTeamChange.isTeamNameChange()) {
                    // The reference is built as an empty object holding only the post-change id,
                    // which is enough to relink the record without loading the team.
                    HRBaseServiceHelper teamServiceHelper = new HRBaseServiceHelper("haos_projectteamhr");
                    DynamicObject teamDO = teamServiceHelper.generateEmptyDynamicObject();
                    teamDO.set("id", prjTeamChange.getAfterTeamFid());
                    teamMemberRoleHisDO.set("projectteam", teamDO);
                }

                if (prjTeamChange.isTeamOrgChange()) {
                    HRBaseServiceHelper orgServiceHelper = new HRBaseServiceHelper("haos_adminorgdetail");
                    DynamicObject orgDO = orgServiceHelper.generateEmptyDynamicObject();
                    orgDO.set("id", prjTeamChange.getAfterOrgId());
                    teamMemberRoleHisDO.set("belongadminorg", orgDO);
                }
                if (prjTeamChange.isTeamProjectNameChange()) {
                    teamMemberRoleHisDO.set("projectname", prjTeamChange.getAfterProjectName());
                }
            }
        }));
        if(prjTeamChange.isTeamProjectNameChange()){
            // Unlike the child case, the bill update here uses the team's own business id from the
            // change object, not the passed id list.
            PTMMServiceFactory.teamMemberBillService.updateChangeProjectName(prjTeamChange.getTeamBoId(),prjTeamChange);
        }
    }



    /**
     * 项目团队变更项目
     *
     * @param prjTeamChange 受影响的项目团队信息
     */
    public static void teamProjectChange(ProjectTeamChangeBO prjTeamChange) {

        // The key ends with the target project id, so concurrent moves into the same project run
        // one at a time, while moves into different projects do not wait on each other.
        String lockKey = "kd.hr.ptmm.business.domain.service.impl.ProAdjustServiceImpl.updateRelation.afterProjectId:" + prjTeamChange.getAfterProjectId();
        DLock dLock = DLock.create(lockKey);
        // Waits up to 10000 ms. On timeout it logs the change and the current lock info,
        // force-releases the key and throws, so the message fails instead of proceeding without
        // the lock.
        if (!dLock.tryLock(10000)) {
            logger.error("ProjectTeamChangeMsgConsumeService teamProjectChange updateRelation tryLock overtime :{}  LockInfo:{}", JSON.toJSONString(prjTeamChange), DLock.getLockInfo(lockKey));
            DLock.forceUnlock(lockKey);
            throw new KDBizException("ProjectTeamChangeMsgConsumeService teamProjectChange updateRelation tryLock overtime");
        }

        try {
            PTMMServiceFactory.proAdjustService.updateRelation(prjTeamChange);
            dLock.unlock();
        } catch (Exception e) {
            // The exception is logged and rethrown, and the finally block still force-releases the
            // key on this path as on the normal one.
            logger.error("ProjectTeamChangeMsgConsumeService teamProjectChange exception", e);
            throw e;
        } finally {
            DLock.forceUnlock(lockKey);
        }
    }
}

/*
 * Turns team member role rows into role history records, and closes those records when members
 * quit. createRoleHisByTeamMemberRole reads each row's references through getPropertyId. It
 * resolves work roles to project roles and project members to project identifiers in batch, keeps
 * only serving rows, and passes the built TeamMemberRoleHisBO list to the member role history
 * service. quitRoleHisByTeamMemberRole groups rows by quit day and builds one history change
 * function per day that marks matching history rows as exited. It then hands all those functions
 * to the service in a single call.
 */
package kd.hr.ptmm.business.domain.adapter;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.bo.TeamMemberRoleHisBO;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.service.ChangeMemberHisFunc;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.member.TeamMemberRoleHisConstants;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.common.util.PtmmDateUtils;

/**
 * team任职履历Adapter，用于TeamMemberRole与TeamMemberRoleHis之间的转换
 *
 */
public class TeamMemberRoleHisServiceAdapter implements TeamMemberRoleHisConstants {

    private static final Log LOG = LogFactory.getLog(TeamMemberRoleHisServiceAdapter.class);

    /**
     * 通过成员任职角色数据，写入成员任职角色履历
     * @param teamMemberRoleDOList 成员任职角色数据DO
     */
    public void createRoleHisByTeamMemberRole(List<DynamicObject> teamMemberRoleDOList) {
        // A null or empty list does nothing, so neither lookup below runs a query.
        if (CollectionUtils.isEmpty(teamMemberRoleDOList)) {
            return;
        }
        LOG.info("createRoleHisByTeamMemberRole teamMemberRoleId:{}", teamMemberRoleDOList.stream()
                .map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        // Work roles come from the projectrole reference of every row, including rows the serving
        // filter later drops, so the lookup covers the whole input.
        List<DynamicObject> workRoleDOList = teamMemberRoleDOList.stream()
                .map(teamMemberRoleDO -> teamMemberRoleDO.getDynamicObject("projectrole"))
                .collect(Collectors.toList());

        // Maps work role id to project role id; a work role absent from the result leaves both
        // project role fields of its BO null.
        Map<Long, Long> work2ProjectRole = PTMMServiceFactory.workRoleHrService.getProjectRoleByWorkRole(workRoleDOList);

        //成员角色-项目标识
        Map<Long, String> memberRole2ProjectIdentifyMap = getMemberRole2ProjectIdentify(teamMemberRoleDOList);

        // Only rows whose servicestate equals the serving code become BOs. Team and project role
        // ids are each written twice, into the plain and the Bo-suffixed field, from the same
        // source.
        List<TeamMemberRoleHisBO> teamMemberRoleHisBOList = teamMemberRoleDOList.stream()
                .filter(teamMemberRoleDO -> HRStringUtils.equals(teamMemberRoleDO.getString("servicestate"), PersonServiceStatusEnum.SERVING.getCode()))
                .map(teamMemberRoleDO -> new TeamMemberRoleHisBO()
                .setProjectTeamId(getPropertyId(teamMemberRoleDO, "projectteam"))
                .setWorkRoleId(getPropertyId(teamMemberRoleDO, "projectrole"))
                .setProjectRoleId(work2ProjectRole.get(getPropertyId(teamMemberRoleDO, "projectrole")))
                .setProjectMemberId(getPropertyId(teamMemberRoleDO, "projectmember"))
                .setTeamMemberId(getPropertyId(teamMemberRoleDO, "teammember"))
                .setTeamMemberRoleId(teamMemberRoleDO.getLong("id"))
                .setTeamMainRole(teamMemberRoleDO.getBoolean("isteammainrole"))
                .setPrincipal(teamMemberRoleDO.getBoolean("isprincipal"))
                .setServiceState(teamMemberRoleDO.getString("servicestate"))
                .setStartDate(teamMemberRoleDO.getDate("joindate"))
                .setEndDate(teamMemberRoleDO.getDate("quitdate"))
                        .setProjectName(teamMemberRoleDO.getLocaleString("projectname"))
                        .setPersonId(getPropertyId(teamMemberRoleDO, "person"))
                        .setProjectTeamBoId(getPropertyId(teamMemberRoleDO, "projectteam"))
                        .setProjectRoleBoId(work2ProjectRole.get(getPropertyId(teamMemberRoleDO, "projectrole")))
                        .setProjectIdentify(memberRole2ProjectIdentifyMap.get(teamMemberRoleDO.getLong("id"))))
                .collect(Collectors.toList());
        // Every row may be filtered out, e.g. a list holding only exited roles, and then nothing
        // is sent to the history service.
        if (CollectionUtils.isEmpty(teamMemberRoleHisBOList)) {
            LOG.warn("createRoleHisByTeamMemberRole no suitable teamMemberRole");
            return;
        }
        PTMMServiceFactory.memberRoleHisService.createRoleHisObj(teamMemberRoleHisBOList);
    }

    /**
     * 根据掌握职位任职角色这部分数据，关闭被选中任职履历
     *@param teamMemberRoleDOList 任职角色数据DO
     */
    public void quitRoleHisByTeamMemberRole(List<DynamicObject> teamMemberRoleDOList) {
        // Empty input only logs a warning with today's date and changes nothing.
        if (CollectionUtils.isEmpty(teamMemberRoleDOList)) {
            LOG.warn("quitRoleHisByTeamMemberRole no data,time:{}", LocalDate.now());
            return;
        }
        LOG.info("quitRoleHisByTeamMemberRole.param:{}", teamMemberRoleDOList.
                stream().map(dy -> dy.get("id")).collect(Collectors.toList()));
        List<ChangeMemberHisFunc<DynamicObject[]>> funcList = new ArrayList<>(10);
        // Rows are grouped by the calendar day of quitdate, so two rows quitting at different
        // times on the same day share one change function and one quit date.
        teamMemberRoleDOList.stream()
                .collect(Collectors.groupingBy(dy -> {
                    Date quitDate = dy.getDate("quitdate");
                    return PtmmDateUtils.date2LocalDate(quitDate);
                }))
                .forEach((quitLocalDate, memberRoleDOList) -> {
                    Date quitDate = HRDateTimeUtils.localDate2Date(quitLocalDate);
                    List<Long> teamMemberRoleIdList = memberRoleDOList.stream()
                            .map(teamMemberRoleDO -> teamMemberRoleDO.getLong("id"))
                            .collect(Collectors.toList());
                    // Each function targets the history of this day's team member role ids; its
                    // callback receives history rows and edits them in place.
                    ChangeMemberHisFunc<DynamicObject[]> changeMemberHisFunc =
                        ChangeMemberHisFunc.changeByTeamMemberRole(teamMemberRoleIdList, quitLocalDate, teamMemberRoleHisDOArr -> {
                            for (DynamicObject teamMemberRoleHisDO : teamMemberRoleHisDOArr) {
                                // A history row is matched back to its source role by comparing
                                // the role id with the history's teammemberrole id; history rows
                                // with no match are left unchanged.
                                teamMemberRoleDOList.stream()
                                        .filter(role -> role.getLong("id") == teamMemberRoleHisDO.getLong(PropUtils.getIdDot("teammemberrole")))
                                        .findFirst()
                                        .ifPresent(teamMemberRoleDO -> {
                                            teamMemberRoleHisDO.set("servicestate", PersonServiceStatusEnum.EXITED.getCode());
                                            // The dates move to the quit day only when it is on or
                                            // after the history start date; e.g. with a start day
                                            // after the quit day, bsed and enddate stay as they
                                            // were while the state still becomes exited.
                                            if (HRDateTimeUtils.dayAfter(quitDate, teamMemberRoleHisDO.getDate("startdate"))
                                                || HRDateTimeUtils.dayEquals(quitDate, teamMemberRoleHisDO.getDate("startdate"))) {
                                                teamMemberRoleHisDO.set("bsed", quitDate);
                                                teamMemberRoleHisDO.set("enddate", quitDate);
                                            }
                                            // bsled is reset to the system maximum date for every
                                            // matched row, whatever the date check decided.
                                            teamMemberRoleHisDO.set("bsled", HRDateTimeUtils.getSysMaxDate());
                                        });
                            }
                        });
                    funcList.add(changeMemberHisFunc);
                });
        // All per-day functions are sent together, so one call covers every quit date in the
        // input.
        PTMMServiceFactory.memberRoleHisService.changeRoleHisVersion(funcList);

    }

    /**
     * Builds a map from team member role id to the projectidentify of its project member, using
     * one query for all referenced members.
     */
    private Map<Long, String> getMemberRole2ProjectIdentify(List<DynamicObject> teamMemberRoleDOList) {
        Map<Long, String> map = Maps.newHashMapWithExpectedSize(teamMemberRoleDOList.size());
        final List<Long> projectMemberIdList = teamMemberRoleDOList.stream()
                .map(dynamicObject -> getPropertyId(dynamicObject, "projectmember"))
                .collect(Collectors.toList());
        QFilter idsQFilter = new QFilter("id", "in", projectMemberIdList);
        DynamicObject[] projectMemberDOArr = ProjectMemberRepository.getInstance().query("projectidentify", idsQFilter.toArray());
        for (DynamicObject teamMemberRoleDO : teamMemberRoleDOList) {
            final Long projectMemberId = getPropertyId(teamMemberRoleDO, "projectmember");
            // Rows without a project member are skipped, and so are members missing from the query
            // result. Such role ids get no entry, and their BO's project identifier stays null.
            if (Objects.isNull(projectMemberId)) {
                continue;
            }
            Arrays.stream(projectMemberDOArr)
                    .filter(dynamicObject -> dynamicObject.getLong("id") == projectMemberId)
                    .findFirst()
                    .ifPresent(projectMemberDO -> {
                        map.put(teamMemberRoleDO.getLong("id"), projectMemberDO.getString("projectidentify"));
                    });
        }

        return map;
    }

    /**
     * Reads a reference property as a Long id whether the value is a loaded DynamicObject, whose
     * id field is taken, or a bare Long.
     */
    private Long getPropertyId(DynamicObject dynamicObject, String property) {
        Object object = dynamicObject.get(property);
        if (object instanceof DynamicObject) {
            return ((DynamicObject) object).getLong("id");
        } else if (object instanceof Long) {
            return (Long) object;
        }
        // Any other value, including null, gives null, which then flows into BO fields and lookup
        // keys.
        return null;
    }
}

/*
 * Moves one team's members, member roles and role history from the team's old project to its new
 * project. Project members under the new project are reused or created first. Then, inside one
 * transaction, team member rows and role rows that are in service are either split at the change
 * date or repointed in place, and state "A" rows are only repointed. Finally the project members
 * are refreshed and pruned, role history is written and sync requests are sent. Two person-keyed
 * maps carry links between the steps: person to new-project member, and person to the team member
 * row that roles should reference.
 */
package kd.hr.ptmm.business.domain.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.ChangeMemberHisFunc;
import kd.hr.ptmm.business.domain.service.IProAdjustService;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.sync.SyncRequestData;
import kd.hr.ptmm.business.domain.sync.SyncType;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.util.DateUtils;
import kd.hr.ptmm.common.util.PtmmDateUtils;

/**
 * 项目/团队交叉调整
 *
 */
public class ProAdjustServiceImpl implements IProAdjustService, ProjectTeamBillConstants {

    private static final Log logger = LogFactory.getLog(ProAdjustServiceImpl.class);

    /**
     * 项目成员库服务
     */
    private final ProjectMemberRepository projectMemberRepository = ProjectMemberRepository.getInstance();

    /**
     * 团队成员库服务
     */
    private final TeamMemberRepository teamMemberRepository = TeamMemberRepository.getInstance();

    /**
     * 团队成员角色库服务
     */
    private final TeamMemberRoleRepository teamMemberRoleRepository = TeamMemberRoleRepository.getInstance();

    /**
     * Description texts written on rows closed by this adjustment (quitDesc) and on rows it opens
     * (newDesc).
     */
    private static final String quitDesc = "Superior adjustment_ Cross project adjustment trigger_quit";
    private static final String newDesc = "Superior adjustment_ Cross project adjustment trigger_new";


    /**
     * Team members must be saved before roles are processed, because role rows are linked to the
     * team member objects picked in per2TeamMemDy.
     */
    @Override
    public void updateRelation(ProjectTeamChangeBO projectTeamChangeBO) {

        // 团队BOID
        Long teamId = projectTeamChangeBO.getTeamBoId();

        // 变动前项目
        String oldProId = projectTeamChangeBO.getBeforeProjectId();
        // 变动后项目
        String newProId = projectTeamChangeBO.getAfterProjectId();
        // New project members are written with this empty project number.
        String newProNum = "";
        Map<String, Object> newProName = projectTeamChangeBO.getAfterProjectName();

        // 调整时间
        Date msgDate = projectTeamChangeBO.getChangeTime();

        // 项目标识字段
        String proIdField = "projectidentify";

        // 需要刷新的项目成员id
        List<Long> proMemIds = Lists.newArrayListWithExpectedSize(16);

        // 查询团队成员
        DynamicObject[] teamMems = teamMemberRepository.loadDynamicObjectArray(new QFilter[]{
                new QFilter("projectteam", "in", Sets.newHashSet(teamId))
        });
        // A team with no members has nothing to move, so this returns before any id is generated
        // or any transaction is opened.
        if (teamMems.length == 0){
            return;
        }
        logger.info("ProAdjustServiceImpl updateRelation teamMems: {}", teamMems);

        // teamMems的人员集合
        Set<Long> perIds = Arrays.stream(teamMems)
                .map(obj -> obj.getLong("person.id"))
                .collect(Collectors.toSet());

        // 查询人员在新旧项目下的项目成员，没有新项目成员的人员后续创建
        DynamicObject[] proMems = projectMemberRepository.loadDynamicObjectArray(new QFilter[]{
                new QFilter("person", "in", perIds),
                new QFilter(proIdField, "in", Lists.newArrayList(newProId, oldProId))
        });
        // Maps each person to their project member under the new project. Any row whose
        // projectidentify is not newProId counts as an old-project row; its id goes straight into
        // proMemIds so it is refreshed, and possibly deleted, after the move.
        Map<Long, DynamicObject> per2proMem = Maps.newHashMapWithExpectedSize(16);
        Arrays.stream(proMems).forEach(proMem -> {
            // newProId must be non-null here. If a person has several new-project rows, the last
            // one put into the map wins.
            if (newProId.equals(proMem.getString(proIdField))) {
                per2proMem.put(proMem.getLong("person.id"), proMem);
            } else {
                proMemIds.add(proMem.getLong("id"));
            }
        });
        logger.info("ProAdjustServiceImpl updateRelation per2proMem: {}", per2proMem);
        logger.info("ProAdjustServiceImpl updateRelation proMemIds: {}", proMemIds);

        // 创建项目成员
        long[] newProMemIds = ORM.create().genLongIds("ptmm_projectmember", perIds.size() - per2proMem.size());
        // Indexes the pre-generated ids and advances only for people without a new-project member.
        // With 5 people of whom 2 already have one, 3 ids are generated and the index runs 0 to 2.
        int newProMemIdIndex = 0;
        List<DynamicObject> saveProMems = Lists.newArrayListWithExpectedSize(16);
        Map<Long, DynamicObject> per2proMemDy = Maps.newHashMapWithExpectedSize(16);
        // Afterwards every person maps to exactly one new-project member in per2proMemDy, and that
        // member's id is in proMemIds.
        for (Long perId : perIds) {
            if (per2proMem.containsKey(perId)) {
                per2proMemDy.put(perId, per2proMem.get(perId));
                proMemIds.add(per2proMem.get(perId).getLong("id"));
                continue;
            }
            // 创建
            DynamicObject newProMem = projectMemberRepository.generateEmptyDynamicObject();
            newProMem.set("id", newProMemIds[newProMemIdIndex]);
            proMemIds.add(newProMemIds[newProMemIdIndex]);
            per2proMemDy.put(perId, newProMem);
            newProMemIdIndex++;

            // The created member is the current history version, effective from the change time up
            // to the maximum history date.
            this.setHisModelAttr(newProMem, msgDate);
            newProMem.set("projectnumber", newProNum);
            newProMem.set("projectname", newProName);
            newProMem.set("person", perId);
            newProMem.set("joindate", msgDate);
            newProMem.set(proIdField, newProId);
            newProMem.set("createtime", new Date());

            saveProMems.add(newProMem);
        }
        logger.info("ProAdjustServiceImpl updateRelation saveProMems: {}", saveProMems);

        // All saves and service calls below share this transaction handle. Any exception marks it
        // for rollback and is rethrown, and the handle is closed in every case.
        TXHandle txHandle = TX.required("IProAdjustService");
        try {
            // 创建项目成员
            projectMemberRepository.save(saveProMems.toArray(new DynamicObject[0]));

            // 处理团队成员
            List<DynamicObject> saveTeamMems = Lists.newArrayListWithExpectedSize(16);
            // Maps each person to the team member row that stays in service after the adjustment:
            // the new copy when a row is split, otherwise the original row.
            Map<Long, DynamicObject> per2TeamMemDy = Maps.newHashMapWithExpectedSize(16);
            // 原在关系过滤
            List<DynamicObject> serviceTeamMems = Arrays.stream(teamMems).filter(
                    teamMem -> HRStringUtils.equals(teamMem.getString("servicestate"), "B")
            ).collect(Collectors.toList());

            // One id is generated per in-service ("B") member and indexed by position i. Ids for
            // members that take the in-place branch go unused.
            long[] teamMemIds = ORM.create().genLongIds("ptmm_teammember", serviceTeamMems.size());
            for (int i = 0; i < serviceTeamMems.size(); i++) {
                DynamicObject teamMem = serviceTeamMems.get(i);
                // If the change time is after the join date, the row is split. A copy without
                // quitdate and endbillno starts at the change time and links to the new-project
                // member. The original is closed with state "C" and a quit date one day before the
                // change. If the change time is on or before the join date, the row is only
                // repointed.
                if (msgDate.compareTo(teamMem.getDate("joindate")) > 0) {
                    // 新建保存新的信息，老的更新保存
                    DynamicObject newTeamMem = teamMemberRepository.generateEmptyDynamicObject();
                    // 拷贝自己-去除离职和变动单
                    HRDynamicObjectUtils.copy(teamMem, newTeamMem, Sets.newHashSet("quitdate", "endbillno"));
                    // 修改少部分
                    newTeamMem.set("id", teamMemIds[i]);
                    per2TeamMemDy.put(teamMem.getLong("person.id"), newTeamMem);
                    newTeamMem.set("projectmember", per2proMemDy.get(newTeamMem.getLong("person.id")));
                    newTeamMem.set("joindate", msgDate);
                    newTeamMem.set("description", newDesc);
                    newTeamMem.set("createtime", new Date());
                    saveTeamMems.add(newTeamMem);

                    // 老的处理
                    teamMem.set("servicestate", "C");
                    teamMem.set("quitdate", HRDateTimeUtils.addDay(msgDate, -1L));
                    teamMem.set("description", quitDesc);
                } else {
                    // 进行变更
                    teamMem.set("projectmember", per2proMemDy.get(teamMem.getLong("person.id")));
                    per2TeamMemDy.put(teamMem.getLong("person.id"), teamMem);
                }
                // The original row is saved in both branches: either closed, or relinked.
                saveTeamMems.add(teamMem);
            }
            // 正式恢复的关系
            List<DynamicObject> reServiceTeamMems = Arrays.stream(teamMems).filter(
                    teamMem -> HRStringUtils.equals(teamMem.getString("servicestate"), "A")
            ).collect(Collectors.toList());
            // Rows in state "A" are never split. They only get the new project member link and
            // become the person's current team member row.
            reServiceTeamMems.stream().forEach(reServiceTeamMem -> {
                reServiceTeamMem.set("projectmember", per2proMemDy.get(reServiceTeamMem.getLong("person.id")));
                saveTeamMems.add(reServiceTeamMem);
                per2TeamMemDy.put(reServiceTeamMem.getLong("person.id"), reServiceTeamMem);
            });
            logger.info("ProAdjustServiceImpl updateRelation saveTeamMems: {}", saveTeamMems);
            teamMemberRepository.save(saveTeamMems.toArray(new DynamicObject[0]));

            // 处理团队成员角色
            List<DynamicObject> saveTeamMemRoles = Lists.newArrayListWithExpectedSize(16);
            List<DynamicObject> newTeamMemRoles = Lists.newArrayListWithExpectedSize(16);
            List<DynamicObject> oldTeamMemRoles = Lists.newArrayListWithExpectedSize(16);
            // Loads every role row of the team, in any state. The split and relink steps below
            // then use the same rules as for team members.
            DynamicObject[] teamMemRoles = teamMemberRoleRepository.loadDynamicObjectArray(new QFilter[]{
                    new QFilter("projectteam", "=", teamId)
            });
            List<DynamicObject> serviceTeamMemRoles = Arrays.stream(teamMemRoles).filter(
                    teamMemRole -> HRStringUtils.equals(teamMemRole.getString("servicestate"), "B")
            ).collect(Collectors.toList());
            // Role ids are indexed by position, like team member ids. Three lists track the
            // outcome: new split-off roles, closed roles, and roles changed in place
            // (teamMemRoleIds, whose history is re-versioned later).
            long[] newMemRoleIds = ORM.create().genLongIds("ptmm_teammemberrole", serviceTeamMemRoles.size());

            Set<Long> teamMemRoleIds = Sets.newHashSetWithExpectedSize(16);
            for (int i = 0; i < serviceTeamMemRoles.size(); i++) {
                DynamicObject teamMemRole = serviceTeamMemRoles.get(i);
                if (msgDate.compareTo(teamMemRole.getDate("joindate")) > 0) {
                    // 新建保存新的信息，老的更新保存
                    DynamicObject newTeamMemRole = teamMemberRoleRepository.generateEmptyDynamicObject();
                    // 拷贝自己-去除离职和变动单
                    HRDynamicObjectUtils.copy(teamMemRole, newTeamMemRole, Sets.newHashSet("quitdate", "endbillno"));
                    // 修改少部分
                    newTeamMemRole.set("id", newMemRoleIds[i]);
                    newTeamMemRole.set("projectmember", per2proMemDy.get(newTeamMemRole.getLong("person.id")));
                    // Links to the person's team member row from per2TeamMemDy, so a split role
                    // points to the new team member copy when that member was split too.
                    newTeamMemRole.set("teammember", per2TeamMemDy.get(newTeamMemRole.getLong("person.id")));
                    newTeamMemRole.set("joindate", msgDate);
                    newTeamMemRole.set("projectname", newProName);
                    newTeamMemRole.set("description", newDesc);
                    newTeamMemRole.set("createtime", new Date());
                    saveTeamMemRoles.add(newTeamMemRole);
                    newTeamMemRoles.add(newTeamMemRole);

                    // 老的处理
                    teamMemRole.set("servicestate", "C");
                    teamMemRole.set("quitdate", HRDateTimeUtils.addDay(msgDate, -1L));
                    teamMemRole.set("description", quitDesc);
                    oldTeamMemRoles.add(teamMemRole);
                } else {
                    // 进行变更
                    teamMemRole.set("projectmember", per2proMemDy.get(teamMemRole.getLong("person.id")));
                    teamMemRole.set("teammember", per2TeamMemDy.get(teamMemRole.getLong("person.id")));
                    // Roles changed in place also take the new project name, because no new
                    // history row is created for them.
                    teamMemRole.set("projectname", newProName);
                    teamMemRoleIds.add(teamMemRole.getLong("id"));
                }
                saveTeamMemRoles.add(teamMemRole);
            }
            // 正式恢复的关系
            List<DynamicObject> reServiceTeamMemRoles = Arrays.stream(teamMemRoles).filter(
                    teamMemRole -> HRStringUtils.equals(teamMemRole.getString("servicestate"), "A")
            ).collect(Collectors.toList());
            // Roles in state "A" are only relinked. Their project name is left unchanged, and they
            // enter none of the history or sync lists.
            reServiceTeamMemRoles.stream().forEach(reServiceTeamMemRole -> {
                reServiceTeamMemRole.set("projectmember", per2proMemDy.get(reServiceTeamMemRole.getLong("person.id")));
                reServiceTeamMemRole.set("teammember", per2TeamMemDy.get(reServiceTeamMemRole.getLong("person.id")));
                saveTeamMemRoles.add(reServiceTeamMemRole);
            });

            logger.info("ProAdjustServiceImpl updateRelation saveTeamMemRoles: {}", saveTeamMemRoles);
            teamMemberRoleRepository.save(saveTeamMemRoles.toArray(new DynamicObject[0]));

            // proMemIds holds the old-project members plus the reused and created new-project
            // members. All of these are refreshed first and then checked for deletion.
            logger.info("ProAdjustServiceImpl updateRelation proMemIds: {}", proMemIds);
            // 刷新项目成员服务状态
            PTMMServiceFactory.teamMemberBillService.refreshProjectMember(proMemIds);

            // 清除无项目成员
            PTMMServiceFactory.teamMemberBillService.checkAndDeleteNoServiceStateProjectMember(proMemIds);

            logger.info("ProAdjustServiceImpl updateRelation newTeamMemRoles: {}", newTeamMemRoles);
            logger.info("ProAdjustServiceImpl updateRelation oldTeamMemRoles: {}", oldTeamMemRoles);
            logger.info("ProAdjustServiceImpl updateRelation teamMemRoleIds: {}", teamMemRoleIds);

            // Sync requests are collected from both the new and the closed roles and sent in a
            // single call at the end.
            List<SyncRequestData> syncRequestDataList = Lists.newArrayListWithExpectedSize(16);
            // 创建角色任职历史
            if (!CollectionUtils.isEmpty(newTeamMemRoles)) {
                PTMMServiceFactory.roleHisServiceAdapter.createRoleHisByTeamMemberRole(newTeamMemRoles);
                newTeamMemRoles.stream().forEach(teamMemRole -> {
                    SyncRequestData syncRequestData = new SyncRequestData();
                    syncRequestData.setPersonId(teamMemRole.getLong("person.id"));
                    syncRequestData.setTeamMemberId(teamMemRole.getLong("teammember.id"));
                    syncRequestData.setTeamMemberRoleId(teamMemRole.getLong("id"));
                    syncRequestData.setTeamMemberRole(teamMemRole);
                    // The main-role flag "1" selects the join-main type; any other value selects
                    // join-other.
                    syncRequestData.setSyncType(HRStringUtils.equals(teamMemRole.getString("isteammainrole"), "1") ? SyncType.TYPE_JOIN_MAIN_ROLE : SyncType.TYPE_JOIN_OTH_ROLE);
                    syncRequestDataList.add(syncRequestData);
                });

            }

            // 归档角色任职历史
            if (!CollectionUtils.isEmpty(oldTeamMemRoles)) {
                // Closed roles get their role history quit and a quit-main or quit-other sync
                // request, chosen by the same main-role flag.
                PTMMServiceFactory.roleHisServiceAdapter.quitRoleHisByTeamMemberRole(oldTeamMemRoles);
                oldTeamMemRoles.stream().forEach(teamMemRole -> {
                    SyncRequestData syncRequestData = new SyncRequestData();
                    syncRequestData.setTeamMemberId(teamMemRole.getLong("teammember.id"));
                    syncRequestData.setTeamMemberRoleId(teamMemRole.getLong("id"));
                    syncRequestData.setTeamMemberRole(teamMemRole);
                    syncRequestData.setPersonId(teamMemRole.getLong("person.id"));
                    syncRequestData.setSyncType(HRStringUtils.equals(teamMemRole.getString("isteammainrole"), "1") ? SyncType.TYPE_QUIT_MAIN_ROLE : SyncType.TYPE_QUIT_OTHER_ROLE);
                    syncRequestDataList.add(syncRequestData);
                });
            }

            // 更新任职历史数据
            if (!CollectionUtils.isEmpty(teamMemRoleIds)) {
                // For roles changed in place, the history is versioned at the change time. The
                // callback sets the new project name, the owning admin org and the project
                // identify on each history record.
                PTMMServiceFactory.memberRoleHisService.changeRoleHisVersion(projectTeamChangeBO.getChangeTime(),
                        ChangeMemberHisFunc.changeByTeamMemberRole(new ArrayList<>(teamMemRoleIds),
                                PtmmDateUtils.date2LocalDate(projectTeamChangeBO.getChangeTime()),
                                (teamMemberRoleHisDOArr) -> {
                                    for (DynamicObject teamMemberRoleHisDO : teamMemberRoleHisDOArr) {
                                        teamMemberRoleHisDO.set("projectname", projectTeamChangeBO.getAfterProjectName());
                                        // 归属行政组织
                                        HRBaseServiceHelper orgServiceHelper = new HRBaseServiceHelper("haos_adminorgdetail");
                                        // An empty admin org object with only its id set serves as
                                        // the reference stored in belongadminorg.
                                        DynamicObject orgDO = orgServiceHelper.generateEmptyDynamicObject();
                                        orgDO.set("id", projectTeamChangeBO.getAfterOrgId());
                                        //归属组织挂项目
                                        teamMemberRoleHisDO.set("belongadminorg", orgDO);
                                        teamMemberRoleHisDO.set("projectidentify", projectTeamChangeBO.getAfterProjectId());
                                    }
                                }));
            }

            // syncData is called only when at least one role was split or closed.
            if (!CollectionUtils.isEmpty(syncRequestDataList)) {
                // 同步数据
                PTMMServiceFactory.syncTeamMemberService.syncData(syncRequestDataList);
            }

            logger.info("IProAdjustService execute end");
        } catch (Exception e) {
            txHandle.markRollback();
            logger.error("IProAdjustService error: ", e);
            throw e;
        } finally {
            txHandle.close();
        }
    }

    /**
     * Sets the history-model fields: bsed is the given start, bsled is the maximum history date,
     * and the record is marked current, enabled, with data status "1" and status "C".
     */
    private void setHisModelAttr(DynamicObject projectTeamMember, Date value) {
        projectTeamMember.set("bsed", value);
        projectTeamMember.set("bsled", DateUtils.getHisMaxDate());
        projectTeamMember.set("iscurrentversion", "1");
        projectTeamMember.set("datastatus", "1");
        projectTeamMember.set("enable", "1");
        projectTeamMember.set("status", "C");
    }

}

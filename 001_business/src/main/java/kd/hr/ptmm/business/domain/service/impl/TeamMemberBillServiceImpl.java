/*
 * Applies team member adjustment bills in three parts: member join rows, role rows (role join,
 * role adjust, role quit) and member quit rows. Join rows find or create a project member per
 * project identify and person, then create team members and their roles. Role rows add roles under
 * existing team members or end roles, and quit rows end team members together with their remaining
 * roles. After each write, changes go through the role history consumers and the sync service, and
 * the result is written back to the entry rows. Project member join dates and states are then
 * recomputed from the roles, and the bill status is derived from the row statuses.
 */
package kd.hr.ptmm.business.domain.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberBillRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.ITeamMemberBillService;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.sync.SyncRequestData;
import kd.hr.ptmm.business.domain.sync.SyncType;
import kd.hr.ptmm.business.domain.vid.UpdateVidDto;
import kd.hr.ptmm.common.bean.ProjectMemberKey;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.entity.ProjectMemberEntryWrapper;
import kd.hr.ptmm.common.entity.ProjectMemberEntryWrapperFactory;
import kd.hr.ptmm.common.entity.VidPropTypeConfig;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;
import kd.hr.ptmm.common.enums.MemberAdjustAuditStatusEnum;
import kd.hr.ptmm.common.util.DateUtils;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.common.util.PtmmNPEExpUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

/**
 * 团队成员调整单的生效处理：加入项目、角色加入/调整/离职、离开项目，
 * 并同步更新项目成员、项目团队成员及团队成员角色
 */
public class TeamMemberBillServiceImpl implements ITeamMemberBillService, ProjectTeamBillConstants {
    private final static Log log = LogFactory.getLog(TeamMemberBillServiceImpl.class);
    /**
     * Repository singletons shared by every method. All loads and saves of project members, team
     * members, team member roles and bills go through these four or through PTMMServiceFactory
     * services. New ids come from ORM.genLongIds instead.
     */
    private final ProjectMemberRepository projectMemberRepository = ProjectMemberRepository.getInstance();
    private final TeamMemberRepository teamMemberRepository = TeamMemberRepository.getInstance();
    private final TeamMemberRoleRepository teamMemberRoleRepository = TeamMemberRoleRepository.getInstance();
    private final TeamMemberBillRepository teamMemberBillRepository = TeamMemberBillRepository.getInstance();


    /**
     * Runs at submit time. The order matters: teamMemberJoin saves new project members before
     * memberRoleAdjust queries project members by project identify and person, so rows in the same
     * bill can find them. teamMemberJoin and memberRoleAdjust read only objs[0], while the quit
     * step receives the whole array.
     */
    @Override
    public void updateTeamMemberBaseAndEntryStatus(DynamicObject[] objs) {
        teamMemberJoin(objs);
        memberRoleAdjust(objs);
        quitTeamMemberOnSummit(Arrays.asList(objs));
    }

    @Override
    public void refreshTeamMemberState(List<DynamicObject> roles) {
        // Only roles flagged isteammainrole "1" drive the team member state, keyed by the owning
        // team member id. If two main roles of one team member are passed, the later one in the
        // list wins.
        Map<Long, String> mainRoleStatusMap = Maps.newHashMapWithExpectedSize(roles.size());
        for (DynamicObject role : roles) {
            if ("1".equals(role.getString("isteammainrole"))) {
                String roleStatus = role.getString("servicestate");
                long teamMemberId = role.getLong("teammember.id");
                mainRoleStatusMap.put(teamMemberId, roleStatus);
            }
        }
        // Loads only the team members that own a main role in the list. servicestate and quitdate
        // are the fields selected, and only servicestate is changed below.
        QFilter[] idFilter = {new QFilter("id", "in", mainRoleStatusMap.keySet())};
        DynamicObject[] teamMembers = teamMemberRepository.query("servicestate,quitdate",idFilter);
        for (DynamicObject teamMember : teamMembers) {
            long teamMemberId = teamMember.getLong("id");
            String serviceStatus = mainRoleStatusMap.get(teamMemberId);
            // Copies the main role's state as is, so a team member mirrors A, B or C of its main
            // role.
            teamMember.set("servicestate",serviceStatus);
        }
        teamMemberRepository.update(teamMembers);
    }

    @Override
    public void refreshProjectMemberJoinDate(List<DynamicObject> teamMemberRoles, boolean isPageData) {
        // Groups roles by project member and keeps, through the minBy merge, the role with the
        // earliest joindate. For example, roles of project member 7 joining on day 5 and day 3
        // leave the day-3 role.
        Map<Long, DynamicObject> minDateTeamMemberRole = teamMemberRoles.stream().collect(Collectors.toMap(
                obj -> {
                    // The projectmember value is a loaded reference for roles read from the
                    // repository, but a raw id for roles built by createTeamMemberRole, so both
                    // shapes are handled.
                    if (obj.get("projectmember") instanceof DynamicObject){
                        return obj.getLong("projectmember.id");
                    }
                    return obj.getLong("projectmember");
                }
                , Function.identity()
                , BinaryOperator.minBy(Comparator.comparingLong(teamMemberRole -> teamMemberRole.getDate("joindate").getTime()))));
        // Each loaded project member id is a key of the map, so minDateObj below is found for
        // every row returned.
        DynamicObject[] projectMembers = projectMemberRepository.query("joindate,quitdate",new QFilter[]{new QFilter("id", "in", minDateTeamMemberRole.keySet())});
        for (DynamicObject projectMember : projectMembers) {
            long projectMemberId = projectMember.getLong("id");
            DynamicObject minDateObj = minDateTeamMemberRole.get(projectMemberId);
            Date minDate = minDateObj.getDate("joindate");
            // With isPageData the given roles may be only the newly added ones, so the stored join
            // date is only moved earlier, never later. Without it the list is expected to hold
            // every role of the member (as refreshProjectMember passes), so the earliest role date
            // simply overwrites the stored value.
            if (isPageData) {
                Date dbDate = projectMember.getDate("joindate");
                if (minDate.before(dbDate)){
                    projectMember.set("joindate",minDate);
                }
            }else {
                projectMember.set("joindate",minDate);
            }
        }
        projectMemberRepository.update(projectMembers);
    }

    @Override
    public void refreshProjectMemberStatusAndQuitDate(DynamicObject[] teamMemberRoleObjs) {
        // 判断下角色变化，及其他角色生效情况，变更项目成员后续状态及离职日期
        // 是否有角色已生效,项目成员为生效
        // 是否全部角色更新为离职,项目成员为离职
        // 项目成员离职日期,取最晚角色的离职日期
        Map<Long, List<DynamicObject>> projectAllRoles = getProjectAllRolesByRoles(Lists.newArrayList(teamMemberRoleObjs));
        refreshProjectMemberStatusAndQuitDate(projectAllRoles);
    }

    @Override
    public void refreshProjectMemberStatusAndQuitDateByAllRoles(DynamicObject[] allRoles) {
        // 项目成员的角色同时存在C、B两种状态时以B为准
        Map<Long, List<DynamicObject>> projectAllRoles = Arrays.stream(allRoles).collect(Collectors.groupingBy(role -> role.getLong("projectmember.id")));
        refreshProjectMemberStatusAndQuitDate(projectAllRoles);
    }

    /**
     * Derives each project member's state from its roles. All roles C gives C with the latest role
     * quit date, no role B gives A, otherwise B. The projectmember references on the roles carry
     * the new values and are then copied onto freshly loaded rows before saving.
     */
    private void refreshProjectMemberStatusAndQuitDate(Map<Long, List<DynamicObject>> projectAllRoles) {
        List<DynamicObject> quitProjectMember = Lists.newArrayList();
        projectAllRoles.forEach((projectMemberId, roles) -> {
            // Example: roles C and C give C, roles A and C contain no B and give A, and roles B
            // and C give B.
            boolean allQuit = roles.stream().allMatch(role -> "C".equals(role.getString("servicestate")));
            if (allQuit) {
                // The project member's quit date is the latest quitdate among its roles. For
                // example, role quit days 4 and 9 give day 9.
                Optional<DynamicObject> maxDateRole = roles.parallelStream().max(Comparator.comparingLong(role -> role.getDate("quitdate").getTime()));
                maxDateRole.ifPresent(role -> {
                    Date quitDate = role.getDate("quitdate");
                    DynamicObject projectMember = role.getDynamicObject("projectmember");
                    projectMember.set("quitdate", quitDate);
                    projectMember.set("servicestate", "C");
                    quitProjectMember.add(projectMember);
                });
            } else {
                boolean noEffect = roles.stream().noneMatch(role -> "B".equals(role.getString("servicestate")));
                // groupingBy never produces an empty group, so the first role always exists and
                // supplies the shared projectmember reference.
                DynamicObject projectMember = roles.get(0).getDynamicObject("projectmember");
                if (noEffect) {
                    projectMember.set("servicestate", "A");
                    quitProjectMember.add(projectMember);
                }else {
                    log.info("refreshProjectMemberStatusAndQuitDate_active_roles:{}",projectMember);
                    if (!HRObjectUtils.isEmpty(projectMember)){
                        projectMember.set("servicestate","B");
                        quitProjectMember.add(projectMember);
                    }
                }
            }
        });
        log.info("refreshProjectMemberStatusAndQuitDate_quitProjectMember:{}",quitProjectMember);
        // Nothing to write when no group produced a carrier, so no query is issued.
        if (CollectionUtils.isEmpty(quitProjectMember)) {
            return;
        }
        // Each group adds at most one carrier, and its id equals the group key, so ids are unique
        // and toMap needs no merge function.
        Map<Long, DynamicObject> quitProjectMemberMap = quitProjectMember.stream().collect(Collectors.toMap(obj -> obj.getLong("id"), Function.identity()));
        Long[] updateIds = quitProjectMember.stream().map(obj -> obj.getLong("id")).toArray(Long[]::new);
        // Loads servicestate and quitdate from the database, so only these two fields are written
        // back rather than the partial carrier objects.
        DynamicObject[] dbProjectMembers = projectMemberRepository.query("servicestate,quitdate", new QFilter[]{new QFilter("id", "in", updateIds)});
        for (DynamicObject dbProjectMember : dbProjectMembers) {
            long projectMemberId = dbProjectMember.getLong("id");
            DynamicObject updateProjectMember = quitProjectMemberMap.get(projectMemberId);
            // Both fields are copied from the carrier. In the A and B cases quitdate is whatever
            // the carrier already held, because only the all-C branch sets it.
            dbProjectMember.set("quitdate", updateProjectMember.get("quitdate"));
            dbProjectMember.set("servicestate", updateProjectMember.get("servicestate"));
            log.info("refreshProjectMemberStatusAndQuitDate_projectMemberId:{},quitDate:{},servicestate:{}",projectMemberId,updateProjectMember.get("quitdate"),updateProjectMember.get("servicestate"));
        }
        projectMemberRepository.update(dbProjectMembers);
    }

    private Map<Long, List<DynamicObject>> getProjectAllRolesByRoles(List<DynamicObject> memberRoles) {
        // 查询角色所属项目成员的全部角色，按项目成员分组
        Long[] projectMemberIds = memberRoles.stream().map(role -> role.getLong("projectmember.id")).toArray(Long[]::new);
        // Selects the role quit dates and the projectmember state so that
        // refreshProjectMemberStatusAndQuitDate can read and set values on the nested
        // projectmember objects.
        DynamicObject[] allMemberRoles = teamMemberRoleRepository.query("quitdate,projectmember.servicestate,servicestate", new QFilter[]{new QFilter("projectmember.id", "in", projectMemberIds)});
        return Arrays.stream(allMemberRoles).collect(Collectors.groupingBy(role -> role.getLong("projectmember.id")));
    }

    @Override
    public void refreshProjectMemberState(List<DynamicObject> joinChangeTeamMemberRoles) {
        // Same A/B/C rule as refreshProjectMemberStatusAndQuitDate, but only servicestate is
        // written and quit dates are left untouched.
        Map<Long, List<DynamicObject>> projectAllRoles = getProjectAllRolesByRoles(joinChangeTeamMemberRoles);
        Map<Long, String> projectMemberStateMap = Maps.newHashMapWithExpectedSize(projectAllRoles.size());
        projectAllRoles.forEach((projectMemberId, roles) -> {
            boolean allQuit = roles.stream().allMatch(role -> "C".equals(role.getString("servicestate")));
            if (allQuit) {
                projectMemberStateMap.put(projectMemberId,"C");
            }else {
                boolean noEffect = roles.stream().noneMatch(role -> "B".equals(role.getString("servicestate")));
                if (noEffect) {
                    projectMemberStateMap.put(projectMemberId,"A");
                }else {
                    projectMemberStateMap.put(projectMemberId,"B");
                }
            }
        });
        // The ids come from grouping freshly loaded roles, so each loaded project member has an
        // entry in projectMemberStateMap.
        DynamicObject[] effectProjectMembers = projectMemberRepository.query("servicestate", new QFilter[]{new QFilter("id", "in", projectMemberStateMap.keySet())});
        for (DynamicObject projectMember : effectProjectMembers) {
            projectMember.set("servicestate",projectMemberStateMap.get(projectMember.getLong("id")));
        }
        projectMemberRepository.update(effectProjectMembers);
    }

    @Override
    public void refreshProjectMember(List<Long> projectMemberIds) {
        // Loads every role of the given project members. Because the list is complete, the join
        // date is recomputed with isPageData false (overwrite), then state and quit date are
        // derived from all roles.
        DynamicObject[] allMemberRoles = teamMemberRoleRepository.listMemberRoleByProjectMemberIds(projectMemberIds);
        refreshProjectMemberJoinDate(Arrays.asList(allMemberRoles),false);
        refreshProjectMemberStatusAndQuitDateByAllRoles(allMemberRoles);
    }

    @Override
    public void checkAndDeleteNoServiceStateProjectMember(List<Long> projectMemberIds) {
        // Deletes only those of the given project members whose servicestate is stored as a single
        // space. Members with any state code are kept.
        QFilter idFilter = new QFilter("id","in", projectMemberIds);
        QFilter defaultBlankStrFilter = new QFilter("servicestate","="," ");
        projectMemberRepository.deleteByFilter(new QFilter[]{idFilter,defaultBlankStrFilter});
    }

    @Override
    public void teamMemberJoin(DynamicObject[] adjustObjs) {
        // Only the first bill of the array is processed.
        DynamicObject adjustBill = adjustObjs[0];
        String adjustBillNo = adjustBill.getString("billno");
        // 1.根据加入项目分录的项目团队找到根项目团队及项目标识，查询已有的项目成员
        DynamicObjectCollection joinEntry = adjustBill.getDynamicObjectCollection("memberjoinentry");
        List<Long> personIds = joinEntry.stream().map(entry -> entry.getLong(PropUtils.getIdDot("personfield"))).collect(Collectors.toList());
        // Maps each row's projectteamadd id to its root project team. The project identify, name
        // and number for project members come from that root team.
        Map<Long, DynamicObject> projectIdentifiesRootProjectTeam = getEntryRowProjectIdentifiesRootProjectTeam(adjustBill, "memberjoinentry", "projectteamadd");
        Map<Long, String> projectIdentifies = getProjectIdentifyByRootTeam(projectIdentifiesRootProjectTeam);
        // Existing project members keyed by project identify and person. The next step fills in
        // missing keys in this same map.
        Map<ProjectMemberKey, DynamicObject> projectMemberMap = listProjectMemberMap(projectIdentifies.values(), personIds);
        // 2.新建或更新项目成员，再新建项目团队成员
        Map<ProjectMemberKey, DynamicObject> newProjectMemberMap = createOrUpdateProjectMember(joinEntry, projectMemberMap,projectIdentifiesRootProjectTeam);
        // Builds one new team member per join row, pointing at the project member of that row's
        // project identify and person.
        List<DynamicObject> newTeamMemberRes = createOrUpdateTeamMember(joinEntry, newProjectMemberMap,adjustBillNo, projectIdentifies);
        // 3.项目成员、团队成员建立完成后，根据分录信息和团队成员建立角色
        Map<Pair<Long, Long>, Long> personTeamMemberIdMap = getPersonTeamBaseId(newTeamMemberRes.toArray(new DynamicObject[0]));
        List<SyncRequestData> syncRequestDataList = Lists.newArrayListWithCapacity(joinEntry.size());
        // Creates a main role plus one role per projectroleother entry for each row. Rows whose
        // join date has arrived also add sync requests to syncRequestDataList.
        List<DynamicObject> newTeamMemberRoles = createOrUpdateTeamMemberRole(adjustBill, newProjectMemberMap, personTeamMemberIdMap, syncRequestDataList,projectIdentifiesRootProjectTeam);
        // 4.保存项目成员&团队成员&角色
        projectMemberRepository.save(newProjectMemberMap.values().toArray(new DynamicObject[0]));
        teamMemberRepository.save(newTeamMemberRes.toArray(new DynamicObject[0]));
        teamMemberRoleRepository.save(newTeamMemberRoles.toArray(new DynamicObject[0]));
        // Returns "B" when history and sync succeed, or "C" after reverting roles. Rows whose
        // start date is still ahead are set to "A" instead.
        String adjustStatus = syncDataAndUpdateRowJoinStatus(syncRequestDataList);
        // 更新分录行状态
        updateEntryRowAdjustStatus(adjustBill, "memberjoinentry", "joinstartdate", "adjuststatusjoin", adjustStatus);
    }

    /**
     * Keeps the project team id keys and replaces each root team by its projectidentify string.
     */
    private Map<Long, String> getProjectIdentifyByRootTeam(Map<Long, DynamicObject> rootTeamMap) {
        Map<Long, String> projectIdentifyMap = Maps.newHashMapWithExpectedSize(rootTeamMap.size());
        rootTeamMap.forEach((projectTeamId,rootProjectTeam)->{
            projectIdentifyMap.put(projectTeamId,rootProjectTeam.getString("projectidentify"));
        });
        return projectIdentifyMap;
    }

    @Override
    public void memberRoleAdjust(DynamicObject[] adjustBills) {
        // 1.从角色加入/调整/离职分录中收集人员、团队成员及团队成员角色ID
        DynamicObject adjustBill = adjustBills[0];
        // The three role entries: role join rows reference a team member through personbaseadja,
        // while role adjust and role quit rows reference a team member role through personbaseadj
        // and personbaseadjq.
        DynamicObjectCollection entryRoleJoin = adjustBill.getDynamicObjectCollection("memberadjjentry");
        DynamicObjectCollection entryRoleAdjust = adjustBill.getDynamicObjectCollection("memberadjaentry");
        DynamicObjectCollection entryRoleQuit = adjustBill.getDynamicObjectCollection("memberadjqentry");
        List<Long> entryPersonIds = new ArrayList<>();
        List<Long> entryTeamMemberIds = new ArrayList<>();
        List<Long> entryTeamMemberRoleIds = new ArrayList<>();
        // Role join rows contribute team member ids, while adjust and quit rows contribute team
        // member role ids, because of what their base fields point to.
        entryMainIds(entryRoleJoin, entryPersonIds, entryTeamMemberIds,"personbaseadja");
        entryMainIds(entryRoleAdjust, entryPersonIds, entryTeamMemberRoleIds,"personbaseadj");
        entryMainIds(entryRoleQuit, entryPersonIds, entryTeamMemberRoleIds,"personbaseadjq");
        // 加入、调整分录涉及的项目团队
        Map<Long, DynamicObject> dbProjectTeamMap = getEntryProjectTeam(adjustBills);
        // 2.根据项目标识批量查询项目成员，并将项目成员转换为Map
        Map<Long, String> roleJoinProjectIdentifies = getEntryRowProjectIdentifies(adjustBill, "memberadjjentry", "personbaseadja.projectteam");
        Map<Long, String> projectIdentifies = getEntryRowProjectIdentifies(adjustBill, "memberadjaentry", "projectteamadjnew");
        // Merges the identifies of the role join teams into those of the adjust target teams, so
        // project members for both can be loaded in one query.
        projectIdentifies.putAll(roleJoinProjectIdentifies);
        Map<ProjectMemberKey, DynamicObject> projectMemberMap = listProjectMemberMap(projectIdentifies.values(), entryPersonIds);
        // 3.根据分录ID查询所有团队成员/角色
        DynamicObject[] memberRoles = teamMemberRoleRepository.listTeamMemberRoleArr(entryTeamMemberRoleIds);
        // Loads the entry team members plus the owners of the loaded roles. getTeamMemberObjs
        // appends the owners to entryTeamMemberIds in place.
        DynamicObject[] teamMembers = getTeamMemberObjs(entryTeamMemberIds, memberRoles);
        Map<Long, DynamicObject> teamMemberMap = dyObjArrayToMap(teamMembers, "id");
        // Wraps each entry row in a ProjectMemberEntryWrapper per AdjustEntryEnum kind. Adjust
        // rows appear twice, once as a join and once as a quit.
        Map<AdjustEntryEnum, List<ProjectMemberEntryWrapper>> wrapperEntryRow = wrapperEntryRow(adjustBill);
        execRoleJoinAndQuit(adjustBill, projectMemberMap, memberRoles, teamMemberMap, wrapperEntryRow,dbProjectTeamMap,projectIdentifies);
    }

    @Override
    public void quitTeamMember(List<DynamicObject> submitedTeamMemberBills) {
        // Only bills with member quit rows matter, and the method returns before any query when
        // there are none.
        List<DynamicObject> quitBills = submitedTeamMemberBills.stream().filter(bill -> !bill.getDynamicObjectCollection("memberquitentry").isEmpty()).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(quitBills)) {
            return;
        }
        // Dates are compared in the system default zone. A row counts only when its quit date
        // falls strictly before today. For example, a quit date of yesterday is processed, while
        // one of today waits.
        LocalDate now = LocalDate.now();
        ZoneId zoneId = ZoneId.systemDefault();
        Set<Long> teamMemQuitIds = Sets.newHashSetWithExpectedSize(16);
        Map<Long, Date> teamMem2QuitDateMaps = Maps.newHashMapWithExpectedSize(16);
        submitedTeamMemberBills.stream().forEach(bill -> {
            DynamicObjectCollection quitEntryList = bill.getDynamicObjectCollection("memberquitentry");
            quitEntryList.stream().forEach(entry -> {
                Date quitDate = entry.getDate("quitdate");
                Instant instant = quitDate.toInstant();
                if (HRStringUtils.equals(entry.getString("adjuststatusquit"), "A") && now.isAfter(instant.atZone(zoneId).toLocalDate())) {
                    // personbaseq holds a team member id, and that id keys both the set and the
                    // quit date map. A later row for the same team member overwrites the earlier
                    // date.
                    teamMemQuitIds.add(entry.getLong("personbaseq.id"));
                    teamMem2QuitDateMaps.put(entry.getLong("personbaseq.id"), quitDate);
                }
            });
        });
        log.info("TeamMemberBillService quitTeamMember teamMemQuitIds: {}",JSONObject.toJSONString(teamMemQuitIds));
        // Ends every role returned by listNoQuitTeamMemberRole for those team members. Each role
        // takes the quit date of its team member.
        DynamicObject[] teamMemRoles = teamMemberRoleRepository.listNoQuitTeamMemberRole(teamMemQuitIds);
        Arrays.stream(teamMemRoles).forEach(teamMemRole -> {
            teamMemRole.set("servicestate", "C");
            teamMemRole.set("quitdate", teamMem2QuitDateMaps.get(teamMemRole.getLong("teammember.id")));
        });
        log.info("TeamMemberBillService quitTeamMember teamMemQuitIds: {}",JSONObject.toJSONString(teamMemQuitIds));
        teamMemberRepository.save(teamMemRoles);
        List<SyncRequestData> syncRequestDataListQuit = Lists.newArrayListWithExpectedSize(16);
        // One sync request per ended role. The quit type is main or other depending on the role's
        // isteammainrole flag.
        Arrays.stream(teamMemRoles).forEach(teamMemRole -> {
            SyncRequestData syncRequestData = new SyncRequestData();
            syncRequestData.setTeamMemberId(teamMemRole.getLong("teammember.id"));
            syncRequestData.setTeamMemberRoleId(teamMemRole.getLong("id"));
            syncRequestData.setTeamMemberRole(teamMemRole);
            syncRequestData.setPersonId(teamMemRole.getLong("person.id"));
            syncRequestData.setSyncType(getSyncQuitTypeByRole(teamMemRole));
            syncRequestDataListQuit.add(syncRequestData);
        });
        // Returns "B" on success. On failure the roles are reverted from C back to B and "C" is
        // returned.
        String roleAdjustQuitStatus = syncDataAndUpdateRowQuitStatus(syncRequestDataListQuit);
        log.info("TeamMemberBillService quitTeamMember syncData end");
        // Only the first quit bill's rows are updated: rows dated before now get the sync result,
        // and the others are set to "A".
        updateEntryRowAdjustQuitStatus(quitBills.get(0), "memberquitentry", "quitdate", "adjuststatusquit", roleAdjustQuitStatus);
    }

    @Override
    public void quitTeamMemberOnSummit(List<DynamicObject> submitedTeamMemberBills) {
        // Same early return as quitTeamMember when no bill has member quit rows.
        List<DynamicObject> quitBills = submitedTeamMemberBills.stream().filter(bill -> !bill.getDynamicObjectCollection("memberquitentry").isEmpty()).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(quitBills)) {
            return;
        }
        LocalDate now = LocalDate.now();
        ZoneId zoneId = ZoneId.systemDefault();
        Set<Long> teamMemIds = Sets.newHashSetWithExpectedSize(16);
        Map<Long, String> endBillNoMaps = Maps.newHashMapWithExpectedSize(16);
        List<DynamicObject> handledTeamMemberBills = Lists.newArrayListWithExpectedSize(16);
        Set<Long> teamMemQuitIds = Sets.newHashSetWithExpectedSize(16);
        Set<Long> noQuitProjectMemberIds = Sets.newHashSetWithExpectedSize(16);
        Map<Long, Date> teamMem2QuitDateMaps = Maps.newHashMapWithExpectedSize(16);
        Map<Long, Date> proMem2QuitDateMaps = Maps.newHashMapWithExpectedSize(16);
        // Pass over all quit rows. Every row stamps endbillno and quit date for its team member
        // regardless of date, but only rows in state A whose quit date is before today mark the
        // team member and its project member for quitting.
        quitBills.stream().forEach(bill -> {
            handledTeamMemberBills.add(bill);
            DynamicObjectCollection quitEntryList = bill.getDynamicObjectCollection("memberquitentry");
            quitEntryList.stream().forEach(entry -> {
                // Keyed by team member id, so when two bills quit the same team member, the bill
                // seen last gives endbillno and quit date.
                endBillNoMaps.put(entry.getLong("personbaseq.id"), bill.getString("billno"));
                Date quitDate = entry.getDate("quitdate");
                teamMem2QuitDateMaps.put(entry.getLong("personbaseq.id"), quitDate);
                teamMemIds.add(entry.getLong("personbaseq.id"));
                Instant instant = quitDate.toInstant();
                if (HRStringUtils.equals(entry.getString("adjuststatusquit"), "A")) {
                    // Strictly before today. A quit date of today leaves the team member active,
                    // but its endbillno and quitdate are still stamped below.
                    if (now.isAfter(instant.atZone(zoneId).toLocalDate())) {
                        teamMemQuitIds.add(entry.getLong("personbaseq.id"));
                        noQuitProjectMemberIds.add(entry.getLong("personbaseq.projectmember.id"));
                        proMem2QuitDateMaps.put(entry.getLong("personbaseq.projectmember.id"), quitDate);
                    } else {
                        handledTeamMemberBills.remove(bill);
                    }
                }
            });
        });
        // Stamps endbillno and the planned quit date on every team member in the bills, future
        // quit dates included, and saves them.
        DynamicObject[] teamMemList = teamMemberRepository.listTeamMember(Lists.newArrayList(teamMemIds));
        Arrays.stream(teamMemList).forEach(teamMem -> {
            teamMem.set("endbillno", endBillNoMaps.get(teamMem.getLong("id")));
            teamMem.set("quitdate", teamMem2QuitDateMaps.get(teamMem.getLong("id")));
        });
        log.info("TeamMemberBillService quitTeamMemberOnSummit teamMemIds: {}",JSONObject.toJSONString(teamMemIds));
        teamMemberRepository.save(teamMemList);
        // The roles of those team members that are not yet quit get the same endbillno. Their
        // state is left unchanged here.
        DynamicObject[] teamMemRoleList = teamMemberRoleRepository.listNoQuitTeamMemberRole(teamMemIds);
        Arrays.stream(teamMemRoleList).forEach(teamMemRole -> teamMemRole.set("endbillno", endBillNoMaps.get(teamMemRole.getLong("teammember.id"))));
        log.info("TeamMemberBillService quitTeamMemberOnSummit teamMemIds: {}",JSONObject.toJSONString(teamMemIds));
        teamMemberRoleRepository.save(teamMemRoleList);
        log.info("TeamMemberBillService quitTeamMember noQuitProjectMemberIds: {}",JSONObject.toJSONString(noQuitProjectMemberIds));
        // Loads the not-yet-quit team members of the project members affected by due quits, to
        // decide whether each project member has to quit too.
        DynamicObject[] teamMemListOfProject = teamMemberRepository.listNoQuitTeamMember(noQuitProjectMemberIds);
        List<DynamicObject> teamMemQuitList = Lists.newArrayListWithExpectedSize(16);
        Set<Long> quitTeamMemberIds = Sets.newHashSetWithExpectedSize(16);
        // Team members quitting now become C. Any other team member still in state B keeps its
        // project member, so that project member is dropped from the quit set. Example: project
        // member P with T1 quitting and T2 in state B stays out of the quit handling.
        Arrays.stream(teamMemListOfProject).forEach(teamMem -> {
            if (teamMemQuitIds.contains(teamMem.getLong("id"))) {
                teamMem.set("servicestate", "C");
                teamMem.set("quitdate", teamMem2QuitDateMaps.get(teamMem.getLong("id")));
                teamMemQuitList.add(teamMem);
                quitTeamMemberIds.add(teamMem.getLong("id"));
            } else {
                String serviceState = teamMem.getString("servicestate");
                if (HRStringUtils.equals(serviceState, "B") && noQuitProjectMemberIds.contains(teamMem.getLong("projectmember.id"))) {
                    noQuitProjectMemberIds.remove(teamMem.getLong("projectmember.id"));
                }
            }
        });
        log.info("TeamMemberBillService quitTeamMember teamMemQuitIds: {}",JSONObject.toJSONString(teamMemQuitIds));
        // Saves only the team members that were set to C in the loop above.
        teamMemberRepository.save(teamMemQuitList.toArray(new DynamicObject[0]));
        List<DynamicObject> reUpdateProjectMems = Lists.newArrayListWithExpectedSize(16);
        DynamicObject[] projectMemberList = projectMemberRepository.listProjectMember(noQuitProjectMemberIds);
        // The results of listNoQuitProjectMemberRole and listQuitProjectMemberRole, both taking
        // the remaining project members and the quitting team member ids, decide each project
        // member's state below.
        DynamicObject[] noQuitProjectMemRoles = teamMemberRoleRepository.listNoQuitProjectMemberRole(noQuitProjectMemberIds, quitTeamMemberIds);
        Map<Long, String> noQuitProjectMemIdMap = Maps.newHashMapWithExpectedSize(16);
        // Records one state per project member: the first role seen, overwritten only by a B.
        // Example: roles A then B record B, and roles B then A keep B.
        Arrays.stream(noQuitProjectMemRoles).forEach(projectMemRole -> {
            if (!noQuitProjectMemIdMap.containsKey(projectMemRole.getLong(PropUtils.getIdDot("projectmember"))) ||
                    (noQuitProjectMemIdMap.containsKey(projectMemRole.getLong(PropUtils.getIdDot("projectmember"))) && HRStringUtils.equals("B", projectMemRole.getString("servicestate")))) {
                noQuitProjectMemIdMap.put(projectMemRole.getLong(PropUtils.getIdDot("projectmember")), projectMemRole.getString("servicestate"));
            }
        });
        DynamicObject[] quitProjectMemRoles = teamMemberRoleRepository.listQuitProjectMemberRole(noQuitProjectMemberIds, quitTeamMemberIds);
        Map<Long, String> quitProjectMemIdMap = Maps.newHashMapWithExpectedSize(16);
        // In this map a later role of the same project member overwrites the earlier one.
        Arrays.stream(quitProjectMemRoles).forEach(projectMemRole -> quitProjectMemIdMap.put(projectMemRole.getLong(PropUtils.getIdDot("projectmember")), projectMemRole.getString("servicestate")));
        // A project member with a B role in the first map is left unsaved. A role in A in either
        // map makes it A, and anything else makes it C. All saved cases take the due quit date.
        for(DynamicObject projectMember : projectMemberList) {
            if (noQuitProjectMemIdMap.containsKey(projectMember.getLong("id")) && HRStringUtils.equals("B", noQuitProjectMemIdMap.get(projectMember.getLong("id")))) {
                continue;
            }
            if (noQuitProjectMemIdMap.containsKey(projectMember.getLong("id")) && HRStringUtils.equals("A" ,noQuitProjectMemIdMap.get(projectMember.getLong("id")))) {
                projectMember.set("servicestate", "A");
                projectMember.set("quitdate", proMem2QuitDateMaps.get(projectMember.getLong("id")));
                reUpdateProjectMems.add(projectMember);
            } else if (quitProjectMemIdMap.containsKey(projectMember.getLong("id")) && HRStringUtils.equals("A" ,quitProjectMemIdMap.get(projectMember.getLong("id")))) {
                projectMember.set("servicestate", "A");
                projectMember.set("quitdate", proMem2QuitDateMaps.get(projectMember.getLong("id")));
                reUpdateProjectMems.add(projectMember);
            } else {
                projectMember.set("servicestate", "C");
                projectMember.set("quitdate", proMem2QuitDateMaps.get(projectMember.getLong("id")));
                reUpdateProjectMems.add(projectMember);
            }
        }
        projectMemberRepository.save(reUpdateProjectMems.toArray(new DynamicObject[0]));
        // Ends the remaining roles of the team members that quit now, setting state C and the quit
        // date of their team member.
        DynamicObject[] teamMemRoles = teamMemberRoleRepository.listNoQuitTeamMemberRole(teamMemQuitIds);
        Arrays.stream(teamMemRoles).forEach(teamMemRole -> {
            teamMemRole.set("servicestate", "C");
            teamMemRole.set("quitdate", teamMem2QuitDateMaps.get(teamMemRole.getLong("teammember.id")));
        });
        log.info("TeamMemberBillService quitTeamMember teamMemQuitIds: {}",JSONObject.toJSONString(teamMemQuitIds));
        teamMemberRepository.save(teamMemRoles);
        List<SyncRequestData> syncRequestDataListQuit = Lists.newArrayListWithExpectedSize(16);
        // One sync request per ended role, typed main or other through getSyncQuitTypeByRole.
        Arrays.stream(teamMemRoles).forEach(teamMemRole -> {
            SyncRequestData syncRequestData = new SyncRequestData();
            syncRequestData.setTeamMemberId(teamMemRole.getLong("teammember.id"));
            syncRequestData.setTeamMemberRoleId(teamMemRole.getLong("id"));
            syncRequestData.setTeamMemberRole(teamMemRole);
            syncRequestData.setPersonId(teamMemRole.getLong("person.id"));
            syncRequestData.setSyncType(getSyncQuitTypeByRole(teamMemRole));
            syncRequestDataListQuit.add(syncRequestData);
        });
        String roleAdjustQuitStatus = syncDataAndUpdateRowQuitStatus(syncRequestDataListQuit);
        // Recomputes project member state and quit date from all roles after the sync. This can
        // replace what the loop above assigned.
        refreshProjectMemberStatusAndQuitDate(teamMemRoles);
        log.info("TeamMemberBillService quitTeamMember syncData end");
        // As in quitTeamMember, only the rows of the first quit bill receive the status.
        updateEntryRowAdjustQuitStatus(quitBills.get(0), "memberquitentry", "quitdate", "adjuststatusquit", roleAdjustQuitStatus);
    }

    @Override
    public Map<Long, DynamicObject> getEntryProjectTeam(DynamicObject[] dataEntities) {
        // Collects the project teams of role join rows (the team of the referenced team member)
        // and of role adjust rows (the new team) across all given bills, then loads them keyed by
        // id.
        final Set<Long> projectTeamIds = new HashSet<>();
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObjectCollection roleJoinEntry = dataEntity.getDynamicObjectCollection("memberadjjentry");
            DynamicObjectCollection roleAdjustEntry = dataEntity.getDynamicObjectCollection("memberadjaentry");
            for (DynamicObject entryRow : roleJoinEntry) {
                long projectTeamId = entryRow.getLong("personbaseadja.projectteam.id");
                projectTeamIds.add(projectTeamId);
            }
            for (DynamicObject entryRow : roleAdjustEntry) {
                long projectTeamId = entryRow.getLong("projectteamadjnew.id");
                projectTeamIds.add(projectTeamId);
            }
        }
        return PTMMServiceFactory.projectTeamService.listProjectTeamMapById(projectTeamIds);
    }

    public Map<Long, String> getEntryRowProjectIdentifies(DynamicObject dataEntity, final String entryKey, final String filedKey) {
        DynamicObjectCollection entryCol = dataEntity.getDynamicObjectCollection(entryKey);
        // filedKey names a reference field on the row, and its id is the project team id. The
        // lookup returns each team's project identify keyed by team id.
        List<Long> projectTeamIds = entryCol.stream().map(entry -> entry.getLong(filedKey + ".id")).collect(Collectors.toList());
        return PTMMServiceFactory.projectTeamService.listProjectTeamProjectIdentify(projectTeamIds);
    }

    public Map<Long, DynamicObject> getEntryRowProjectIdentifiesRootProjectTeam(DynamicObject dataEntity, final String entryKey, final String filedKey) {
        DynamicObjectCollection entryCol = dataEntity.getDynamicObjectCollection(entryKey);
        List<Long> projectTeamIds = entryCol.stream().map(entry -> entry.getLong(filedKey + ".id")).collect(Collectors.toList());
        // Same id collection as getEntryRowProjectIdentifies, but returns the root project team
        // objects keyed by the row team ids.
        return PTMMServiceFactory.projectTeamService.listProjectTeamRootTeamMapById(projectTeamIds);
    }

    @Override
    public void doUpdateVid(List<DynamicObject> dynamicObjectList) {
        log.info("TeamMemberBillServiceImpl doUpdateVid start ids: {}", dynamicObjectList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        // 成员调动记录VID回写
        if (kd.bos.orm.util.CollectionUtils.isEmpty(dynamicObjectList)) {
            return;
        }
        // 并行流中写入，需线程安全的列表
        List<UpdateVidDto> updateVidDtos = Collections.synchronizedList(new ArrayList<>(dynamicObjectList.size()));
        // For each bill, every non-empty member join, role join and role quit entry yields one DTO
        // holding only its rows in state B, with the matching VidPropTypeConfig mapping. Role
        // adjust and member quit rows are not sent.
        dynamicObjectList.stream().parallel().forEach(dynamicObject -> {
                    DynamicObjectCollection memberJoinDOs = dynamicObject.getDynamicObjectCollection("memberjoinentry");
                    if (!kd.bos.orm.util.CollectionUtils.isEmpty(memberJoinDOs)) {
                        UpdateVidDto updateVidDtoJoin = new UpdateVidDto();
                        // setDynamicObjectList returns the DTO, so setPropMapping is chained on
                        // it. The filtered list may be empty when no row is in state B.
                        updateVidDtoJoin.setDynamicObjectList(memberJoinDOs.stream().filter(memberJoinDO -> HRStringUtils.equals("B", memberJoinDO.getString("adjuststatusjoin"))).collect(Collectors.toList())).setPropMapping(VidPropTypeConfig.PROP_TYPE_MAP_JOIN);
                        updateVidDtos.add(updateVidDtoJoin);
                        log.info("TeamMemberBillServiceImpl doUpdateVid memberjoinentry param:{}", updateVidDtoJoin);
                    }

                    DynamicObjectCollection memberAdjJoinDOs = dynamicObject.getDynamicObjectCollection("memberadjjentry");
                    if (!kd.bos.orm.util.CollectionUtils.isEmpty(memberAdjJoinDOs)) {
                        UpdateVidDto updateVidDtoAdjustJoin = new UpdateVidDto();
                        updateVidDtoAdjustJoin.setDynamicObjectList(memberAdjJoinDOs.stream().filter(memberAdjJoinDO -> HRStringUtils.equals("B", memberAdjJoinDO.getString("adjuststatusadja"))).collect(Collectors.toList())).setPropMapping(VidPropTypeConfig.PROP_TYPE_MAP_JOIN_ADJUST);
                        updateVidDtos.add(updateVidDtoAdjustJoin);
                        log.info("TeamMemberBillServiceImpl doUpdateVid ENTITY_MEMBERADJJENTRY param:{}", updateVidDtoAdjustJoin);
                    }

                    DynamicObjectCollection memberAdjQuitDOs = dynamicObject.getDynamicObjectCollection("memberadjqentry");
                    if (!kd.bos.orm.util.CollectionUtils.isEmpty(memberAdjQuitDOs)) {
                        UpdateVidDto updateVidDtoAdjustQuit = new UpdateVidDto();
                        updateVidDtoAdjustQuit.setDynamicObjectList(memberAdjQuitDOs.stream().filter(memberAdjQuitDO -> HRStringUtils.equals("B", memberAdjQuitDO.getString("adjuststatusadjq"))).collect(Collectors.toList())).setPropMapping(VidPropTypeConfig.PROP_TYPE_MAP_QUIT_ADJUST);
                        updateVidDtos.add(updateVidDtoAdjustQuit);
                        log.info("TeamMemberBillServiceImpl doUpdateVid ENTITY_MEMBERADJQENTRY param:{}", updateVidDtoAdjustQuit);
                    }
                }

        );
        // All collected DTOs are handed over in one call.
        PTMMServiceFactory.updateVidService.updateHistoryVid(updateVidDtos);
        log.info("TeamMemberBillServiceImpl doUpdateVid end");
    }

    @Override
    public void effectAdjustBillByTask(DynamicObject adjustBill) {
        // 加入，调岗，离职的生效操作
        String billNo = adjustBill.getString("billno");
        // Loads the roles whose bill number matches this bill. Later steps match entry rows
        // against these by key or by id.
        DynamicObject[] teamMemberRoles = teamMemberRoleRepository.listTeamMemberRoleArrByBillNo(new String[]{billNo});
        // Join rows are activated first, then role join, adjust and quit rows, then member quits.
        // Each step moves only rows whose date has arrived and which are not yet B.
        processMemberJoinEntry(adjustBill, teamMemberRoles);
        processRoleAdjust(adjustBill, teamMemberRoles);
        quitTeamMember(Collections.singletonList(adjustBill));
        // Reloads the same roles by id so the refreshes below see the states as saved, including
        // any reverts done after a failed sync.
        List<Long> roleIds = Arrays.stream(teamMemberRoles).map(role -> role.getLong("id")).collect(Collectors.toList());
        DynamicObject[] dbRoles = teamMemberRoleRepository.listTeamMemberRoleArr(roleIds);
        // 更新团队成员状态
        refreshTeamMemberState(Arrays.asList(dbRoles));
        // 更新项目成员状态
        refreshProjectMemberState(Arrays.asList(dbRoles));
        // 更新项目成员离职日期
        refreshProjectMemberStatusAndQuitDate(dbRoles);
        // 执行VID回写
        PTMMServiceFactory.teamMemberBillService.doUpdateVid(Collections.singletonList(adjustBill));
        // 更新调整单状态
        this.updateStatusByRowStatus(new DynamicObject[]{adjustBill});
        // Persists the row statuses and the bill-level status set by the previous call.
        this.teamMemberBillRepository.update(new DynamicObject[]{adjustBill});
    }


    @Override
    public void update(DynamicObject[] objs) {
        teamMemberBillRepository.update(objs);
    }

    @Override
    public DynamicObject queryOne(Object id) {
        return teamMemberBillRepository.queryOne("id,adjuststatus",id);
    }

    @Override
    public DynamicObject[] query(Long[] ids) {
        // Selects the bill statuses plus the status field of each of the five entries, which is
        // exactly what updateStatusByRowStatus reads.
        return teamMemberBillRepository.query("adjuststatus,billstatus,auditstatus,memberjoinentry.personorg,memberjoinentry.adjuststatusjoin,memberadjjentry.adjuststatusadja," +
                "memberadjaentry.adjuststatusadj,memberadjqentry.adjuststatusadjq,memberquitentry.adjuststatusquit",new QFilter[]{new QFilter("id","in",ids)});
    }

    @Override
    public DynamicObject[] queryArray(Long[] ids) {
        return teamMemberBillRepository.loadDynamicObjectArray(new QFilter[]{new QFilter("id","in",ids)});
    }

    @Override
    public void updateStatusByRowStatus(DynamicObject[] adjObjs) {
        // Sets the bill status from all five entries. Every row B gives adjuststatus C with
        // PROCESSED, no row B anywhere gives B, and a mix gives D, both with APPROVEED. Example:
        // join rows B and A give D.
        for (DynamicObject adjustBill : adjObjs) {
            boolean rowFinishMemberJoin = allRowFinish(adjustBill, "memberjoinentry", "adjuststatusjoin");
            boolean rowFinishRoleJoin = allRowFinish(adjustBill, "memberadjjentry", "adjuststatusadja");
            boolean rowFinishRoleAdjust = allRowFinish(adjustBill, "memberadjaentry", "adjuststatusadj");
            boolean rowFinishRoleQuit = allRowFinish(adjustBill, "memberadjqentry", "adjuststatusadjq");
            boolean rowFinishMemberQuit = allRowFinish(adjustBill, "memberquitentry", "adjuststatusquit");
            // An empty entry counts as finished here and as waiting below, since allMatch and
            // noneMatch are both true on an empty stream. A bill with every entry empty therefore
            // gets C.
            if (rowFinishMemberJoin && rowFinishRoleJoin && rowFinishRoleAdjust && rowFinishRoleQuit && rowFinishMemberQuit) {
                updateAdjustAuditStatus(adjustBill, "C", MemberAdjustAuditStatusEnum.PROCESSED.getCode());
            } else {
                boolean rowWaitProcessMemberJoin = allRowWait(adjustBill, "memberjoinentry", "adjuststatusjoin");
                boolean rowWaitProcessRoleJoin = allRowWait(adjustBill, "memberadjjentry", "adjuststatusadja");
                boolean rowWaitProcessRoleAdjust = allRowWait(adjustBill, "memberadjaentry", "adjuststatusadj");
                boolean rowWaitProcessRoleQuit = allRowWait(adjustBill, "memberadjqentry", "adjuststatusadjq");
                boolean rowWaitProcessMemberQuit = allRowWait(adjustBill, "memberquitentry", "adjuststatusquit");
                if (rowWaitProcessMemberJoin && rowWaitProcessRoleJoin && rowWaitProcessRoleAdjust && rowWaitProcessRoleQuit && rowWaitProcessMemberQuit) {
                    updateAdjustAuditStatus(adjustBill, "B", MemberAdjustAuditStatusEnum.APPROVEED.getCode());
                } else {
                    updateAdjustAuditStatus(adjustBill, "D", MemberAdjustAuditStatusEnum.APPROVEED.getCode());
                }
            }
        }
    }

    /**
     * Sets both fields on the bill object only. Callers save it.
     */
    private static void updateAdjustAuditStatus(DynamicObject adjustBill, String adjustStatus, String auditStatus) {
        adjustBill.set("adjuststatus", adjustStatus);
        adjustBill.set("auditstatus", auditStatus);
    }

    @Override
    public void updateChangeProjectName(Long projectTeamBOId, ProjectTeamChangeBO prjTeamChange) {
        log.info("updateChangeProjectName_projectTeamBOId:{}",projectTeamBOId);
        // Loads the team by id, renames it on the project members through projectMemberService,
        // then on the bills.
        DynamicObject projectTeam = PTMMServiceFactory.projectTeamService.getProjectTeamById(projectTeamBOId);
        PTMMServiceFactory.projectMemberService.updateProjectMemberProjectName(projectTeam,prjTeamChange);
        updateBillProjectName(projectTeam,prjTeamChange);
    }

    @Override
    public void updateBillProjectName(DynamicObject projectTeam, ProjectTeamChangeBO prjTeamChange) {
        // Bills listed by listTeamMemberBill for this team id take the new project name, and all
        // of them are written with one update.
        DynamicObject[] teamMemberBills = teamMemberBillRepository.listTeamMemberBill(projectTeam.getLong("id"));
        for (DynamicObject teamMemberBill : teamMemberBills) {
            teamMemberBill.set("projectname",prjTeamChange.getAfterProjectName());
        }
        update(teamMemberBills);
    }

    private boolean allRowFinish(DynamicObject billObj, String entryKey, String statusKey) {
        DynamicObjectCollection entry = billObj.getDynamicObjectCollection(entryKey);
        // True when every row is B. Also true for an empty entry.
        return entry.stream().allMatch(row -> "B".equals(row.getString(statusKey)));
    }

    private boolean allRowWait(DynamicObject billObj, String entryKey, String statusKey) {
        DynamicObjectCollection entry = billObj.getDynamicObjectCollection(entryKey);
        // True when no row is B. Also true for an empty entry.
        return entry.stream().noneMatch(row -> "B".equals(row.getString(statusKey)));
    }

    /**
     * Activates member join rows whose roles were already created at submit time in state A:
     * matching roles become B and are synced. Rows already in state B or dated in the future are
     * skipped.
     */
    private void processMemberJoinEntry(DynamicObject adjustBill, DynamicObject[] teamMemberRoles) {
        DynamicObjectCollection memberJoinEntry = adjustBill.getDynamicObjectCollection("memberjoinentry");
        // Roles keyed by (person, team, role). The merge keeps the first role when the same key
        // appears twice.
        Map<Triple<Long, Long, Long>, DynamicObject> memberRoleMap =
                Arrays.stream(teamMemberRoles).collect(Collectors.toMap(
                        role -> Triple.of(role.getLong("person.id"), role.getLong("projectteam.id"), role.getLong("projectrole.id")),
                        role -> role, (v1, v2) -> v1));
        List<SyncRequestData> syncRequestDataList = new ArrayList<>();
        for (DynamicObject entryRow : memberJoinEntry) {
            log.info("effectJoinMemberRoleBill_row:{}", entryRow.getPkValue());
            // Only "1" (not yet B and date reached) is processed. A row left in state C by a
            // failed sync returns "1" again and is retried.
            String needEffectRow = needEffectRow(entryRow, "adjuststatusjoin", "joinstartdate");
            if (!"1".equals(needEffectRow)) {
                continue;
            }
            long personId = entryRow.getLong("personfield.id");
            long projectTeamId = entryRow.getLong("projectteamadd.id");
            long projectRoleId = entryRow.getLong("projectrole.id");
            Triple<Long, Long, Long> curKey = Triple.of(personId, projectTeamId, projectRoleId);
            DynamicObject dbMemberRole = memberRoleMap.get(curKey);
            // No role matched the row's main key. In that case another role of the row flagged as
            // main is synced with the main type instead.
            boolean mainRoleRemoved = HRObjectUtils.isEmpty(dbMemberRole);
            if (!HRObjectUtils.isEmpty(dbMemberRole) && "A".equals(dbMemberRole.getString("servicestate"))) {
                log.info("effectJoinMemberRoleBill_row_update:{}_{}", entryRow.getPkValue(), dbMemberRole.getPkValue());
                dbMemberRole.set("servicestate", "B");
                // 同步数据
                SyncRequestData syncRequestData = new SyncRequestData();
                syncRequestData.setSyncType(SyncType.TYPE_JOIN_MAIN_ROLE);
                syncRequestData.setPersonId(personId);
                syncRequestData.setTeamMemberId(dbMemberRole.getLong("teammember.id"));
                syncRequestData.setTeamMemberRoleId(dbMemberRole.getLong("id"));
                syncRequestData.setTeamMemberRole(dbMemberRole);
                syncRequestDataList.add(syncRequestData);
            } else {
                log.info("effectJoinMemberRoleBill_row_no_role:{}", entryRow.getPkValue());
            }
            if (mainRoleRemoved) {
                log.info("effectJoinMemberRoleBill_row_main_role_maybe_removed:{}", entryRow.getPkValue());
            }
            DynamicObjectCollection otherRoleCols = entryRow.getDynamicObjectCollection("projectroleother");
            // Each projectroleother entry gives a role id through fbasedataid_id, which is
            // combined with the row's person and team into the same key shape.
            List<Triple<Long, Long, Long>> otherRoleIds = otherRoleCols.stream().map(obj -> Triple.of(personId, projectTeamId, obj.getLong("fbasedataid_id"))).collect(Collectors.toList());
            for (Triple<Long, Long, Long> otherRoleGroupKey : otherRoleIds) {
                DynamicObject dbOtherRole = memberRoleMap.get(otherRoleGroupKey);
                if (dbOtherRole == null) {
                    continue;
                }
                String serviceStatus = dbOtherRole.getString("servicestate");
                if (!HRObjectUtils.isEmpty(dbOtherRole) && "A".equals(serviceStatus)) {
                    dbOtherRole.set("servicestate", "B");
                    SyncRequestData syncRequestDataOther = new SyncRequestData();
                    // When the main role was not found but this role carries the main flag, it is
                    // synced as a main role join.
                    if (mainRoleRemoved && "1".equals(dbOtherRole.getString("isteammainrole"))){
                        syncRequestDataOther.setSyncType(SyncType.TYPE_JOIN_MAIN_ROLE);
                    }else {
                        syncRequestDataOther.setSyncType(SyncType.TYPE_JOIN_OTH_ROLE);
                    }
                    syncRequestDataOther.setPersonId(personId);
                    syncRequestDataOther.setTeamMemberId(dbOtherRole.getLong("teammember.id"));
                    syncRequestDataOther.setTeamMemberRoleId(dbOtherRole.getLong("id"));
                    syncRequestDataOther.setTeamMemberRole(dbOtherRole);
                    syncRequestDataList.add(syncRequestDataOther);
                }
            }

        }
        // Only the roles that switched from A to B are written, taken from the sync requests.
        DynamicObject[] memberJoinRoles = syncRequestDataList.stream().map(SyncRequestData::getTeamMemberRole).toArray(DynamicObject[]::new);
        teamMemberRoleRepository.update(memberJoinRoles);
        // The status goes to rows that are not yet B and whose start date has arrived.
        String adjustStatus = syncDataAndUpdateRowJoinStatus(syncRequestDataList);
        updateEntryRowAdjustStatus(adjustBill, "memberjoinentry", "joinstartdate", "adjuststatusjoin", adjustStatus);
    }

    /**
     * Rows already B keep their status. Rows dated after now go back to "A", and the others get
     * the given result. Example: with result "C", a due row becomes C and is picked up again by
     * needEffectRow later.
     */
    private void updateEntryRowAdjustStatus(DynamicObject bill, String entryKey, String dateKey, String adjustStatusKey, String adjustStatus) {
        DynamicObjectCollection entry = bill.getDynamicObjectCollection(entryKey);
        for (DynamicObject row : entry) {
            String curRowStatus = row.getString(adjustStatusKey);
            if (curRowStatus.equals("B")) {
                continue;
            }
            Date rowDate = row.getDate(dateKey);
            if (rowDate.after(DateUtils.getNowDate())) {
                row.set(adjustStatusKey, "A");
            } else {
                row.set(adjustStatusKey, adjustStatus);
            }
        }
    }


    /**
     * Same as updateEntryRowAdjustStatus but with the comparison turned around. A row dated
     * exactly now stays "A" here, while updateEntryRowAdjustStatus would give it the result.
     */
    private void updateEntryRowAdjustQuitStatus(DynamicObject bill, String entryKey, String dateKey, String adjustStatusKey, String adjustStatus) {
        DynamicObjectCollection entry = bill.getDynamicObjectCollection(entryKey);
        for (DynamicObject row : entry) {
            String curRowStatus = row.getString(adjustStatusKey);
            if (curRowStatus.equals("B")) {
                continue;
            }
            Date rowDate = row.getDate(dateKey);
            if (DateUtils.getNowDate().after(rowDate)) {
                row.set(adjustStatusKey, adjustStatus);
            } else {
                row.set(adjustStatusKey, "A");
            }
        }
    }

    /**
     * The three role entries are changed in memory on the shared role objects. One update writes
     * them all before any sync, so each sync's failure revert can reload them.
     */
    private void processRoleAdjust(DynamicObject adjustBill, DynamicObject[] teamMemberRoles) {
        // 调岗的生效仅需要更新团队成员角色的状态、同步团队成员角色历史
        log.info("effectAdjMemberRoleBill_billNo:{}",adjustBill.getString("billno"));
        // Roles keyed by (person, team, role) for finding the roles that rows should activate. The
        // merge keeps the first role on a duplicate key.
        Map<Triple<Long, Long, Long>, DynamicObject> roleUniqueKeyMap = Arrays.stream(teamMemberRoles)
                .collect(Collectors.toMap(role -> Triple.of(role.getLong("person.id"),
                                role.getLong("projectteam.id"),
                                role.getLong("projectrole.id")),
                        role -> role, (v1, v2) -> v1));
        // Roles keyed by id for finding the roles that adjust and quit rows should end.
        Map<Long, DynamicObject> roleIdMap = dyObjArrayToMap(teamMemberRoles, "id");
        log.info("roleUniqueKeyMap:{}",roleUniqueKeyMap.keySet());
        log.info("processRoleAdjust:{}",roleIdMap.keySet());
        List<SyncRequestData> syncRequestDataListJoin = processRoleJoin(adjustBill, roleUniqueKeyMap);
        List<SyncRequestData> syncRequestDataListAdjust = processRoleAdjust(adjustBill, roleUniqueKeyMap,roleIdMap);
        List<SyncRequestData> syncRequestDataListQuit = processRoleQuit(adjustBill, roleIdMap);
        List<DynamicObject> joinRoles = syncRequestDataListJoin.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
        List<DynamicObject> adjustRoles = syncRequestDataListAdjust.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
        List<DynamicObject> quitRoles = syncRequestDataListQuit.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
        joinRoles.addAll(adjustRoles);
        joinRoles.addAll(quitRoles);
        teamMemberRoleRepository.update(joinRoles.toArray(new DynamicObject[0]));
        // Each entry gets its own sync and status. A failure in one entry's sync does not change
        // the status of the other two entries.
        String roleAdjustJoinStatus = syncDataAndUpdateRowJoinStatus(syncRequestDataListJoin);
        updateEntryRowAdjustStatus(adjustBill, "memberadjjentry", "effectdateadja", "adjuststatusadja", roleAdjustJoinStatus);
        String roleAdjustStatus = syncDataAndUpdateRowAdjustStatus(syncRequestDataListAdjust);
        updateEntryRowAdjustStatus(adjustBill, "memberadjaentry", "effectdateadj", "adjuststatusadj", roleAdjustStatus);
        String roleAdjustQuitStatus = syncDataAndUpdateRowQuitStatus(syncRequestDataListQuit);
        updateEntryRowAdjustStatus(adjustBill, "memberadjqentry", "effectdateadjq", "adjuststatusadjq", roleAdjustQuitStatus);
    }

    /**
     * Activates role join rows. The key combines the person and team of the referenced team member
     * with the new role. A role found in state A becomes B and is synced as an other-role join.
     */
    private List<SyncRequestData> processRoleJoin(DynamicObject adjustBill, Map<Triple<Long, Long, Long>, DynamicObject> joinRolesMap) {
        DynamicObjectCollection entryRoleJoin = adjustBill.getDynamicObjectCollection("memberadjjentry");
        List<SyncRequestData> syncRequestDataListJoin = Lists.newArrayList();
        for (DynamicObject entryRow : entryRoleJoin) {
            log.info("effectAdjMemberRoleBill_entry1_row_:{}",entryRow.getPkValue());
            String needEffectRow = needEffectRow(entryRow, "adjuststatusadja", "effectdateadja");
            if (!"1".equals(needEffectRow)){
                continue;
            }
            long personId = entryRow.getLong("personbaseadja.person.id");
            long projectTeamId = entryRow.getLong("personbaseadja.projectteam.id");
            long projectRoleId = entryRow.getLong("projectroleadja.id");
            Triple<Long, Long, Long> curKey = Triple.of(personId, projectTeamId, projectRoleId);
            DynamicObject curRole = joinRolesMap.get(curKey);
            log.info("processRoleJoin_personId:{}_role:{}",personId,curRole);
            if (!HRObjectUtils.isEmpty(curRole) && "A".equals(curRole.getString("servicestate"))) {
                curRole.set("servicestate", "B");
                SyncRequestData syncRequestData = new SyncRequestData();
                syncRequestData.setSyncType(SyncType.TYPE_JOIN_OTH_ROLE);
                syncRequestData.setPersonId(personId);
                syncRequestData.setTeamMemberId(curRole.getLong("teammember.id"));
                syncRequestData.setTeamMemberRoleId(curRole.getLong("id"));
                syncRequestData.setTeamMemberRole(curRole);
                syncRequestDataListJoin.add(syncRequestData);
            }
        }
        return syncRequestDataListJoin;
    }

    /**
     * Each due adjust row does two things: it activates the role under the new team and role, and
     * it ends the role that personbaseadj points to. Both requests go to one list, and
     * syncDataAndUpdateRowAdjustStatus splits them by type.
     */
    private List<SyncRequestData> processRoleAdjust(DynamicObject adjustBill, Map<Triple<Long, Long, Long>, DynamicObject> joinRolesMap, Map<Long, DynamicObject> quitRolesMap) {
        DynamicObjectCollection entryRoleAdjust = adjustBill.getDynamicObjectCollection("memberadjaentry");
        List<SyncRequestData> syncRequestDataListAdjust = Lists.newArrayList();
            for (DynamicObject entryRow : entryRoleAdjust) {
                log.info("effectAdjMemberRoleBill_entry2_row_:{}",entryRow.getPkValue());
                String needEffectRow = needEffectRow(entryRow, "adjuststatusadj", "effectdateadj");
                if (!"1".equals(needEffectRow)) {
                    continue;
                }
                    long personId = entryRow.getLong("personbaseadj.person.id");
                    long projectTeamId = entryRow.getLong("projectteamadjnew.id");
                    long projectRoleId = entryRow.getLong("projectroleadjnew.id");
                    Triple<Long, Long, Long> curKey = Triple.of(personId, projectTeamId, projectRoleId);
                    // The new role is looked up among this bill's roles by (person, new team, new
                    // role) and is activated only while it is still A.
                    DynamicObject curRole = joinRolesMap.get(curKey);
                    log.info("processRoleAdjust_after_personId:{}_roleId:{}",personId,curRole);
                    if (!HRObjectUtils.isEmpty(curRole) && "A".equals(curRole.getString("servicestate"))) {
                        curRole.set("servicestate", "B");
                        // 根据是否为主线角色决定同步类型
                        String syncJoinTypeByRole = getSyncJoinTypeByRole(curRole);
                        SyncRequestData syncRequestData = new SyncRequestData();
                        syncRequestData.setSyncType(syncJoinTypeByRole);
                        syncRequestData.setPersonId(personId);
                        syncRequestData.setTeamMemberId(curRole.getLong("teammember.id"));
                        syncRequestData.setTeamMemberRoleId(curRole.getLong("id"));
                        syncRequestData.setTeamMemberRole(curRole);
                        syncRequestDataListAdjust.add(syncRequestData);
                    }
                    // 调整前的角色置为离职
                    long quitRoleId = entryRow.getLong("personbaseadj.id");
                    // personbaseadj holds the old role's id. The old role is ended with the row's
                    // effective date unless it is already C.
                    DynamicObject curRoleQuit = quitRolesMap.get(quitRoleId);
                    log.info("processRoleAdjust_before_personId:{}_roleId:{}",personId,curRoleQuit);
                    if (!HRObjectUtils.isEmpty(curRoleQuit) && !"C".equals(curRoleQuit.getString("servicestate"))) {
                        curRoleQuit.set("servicestate", "C");
                        curRoleQuit.set("quitdate", entryRow.get("effectdateadj"));
                        String syncQuitTypeByRole = getSyncQuitTypeByRole(curRoleQuit);
                        SyncRequestData syncRequestData = new SyncRequestData();
                        syncRequestData.setSyncType(syncQuitTypeByRole);
                        // Person and team member ids come from the row's base role reference, not
                        // from the loaded role.
                        syncRequestData.setPersonId(entryRow.getLong("personbaseadj.person.id"));
                        syncRequestData.setTeamMemberId(entryRow.getLong("personbaseadj.teammember.id"));
                        syncRequestData.setTeamMemberRoleId(quitRoleId);
                        syncRequestData.setTeamMemberRole(curRoleQuit);
                        syncRequestDataListAdjust.add(syncRequestData);
                    }
            }
        return syncRequestDataListAdjust;
    }

    /**
     * Ends each due role quit row's referenced role unless it is already C. The quit date is the
     * row's effective date.
     */
    private List<SyncRequestData> processRoleQuit(DynamicObject adjustBill, Map<Long, DynamicObject> quitRolesMap) {
        DynamicObjectCollection entryRoleQuit = adjustBill.getDynamicObjectCollection("memberadjqentry");

        List<SyncRequestData> syncRequestDataListQuit = Lists.newArrayList();
        for (DynamicObject entryRow : entryRoleQuit) {
            log.info("effectAdjMemberRoleBill_entry3_row_:{}",entryRow.getPkValue());
            String needEffectRow = needEffectRow(entryRow, "adjuststatusadjq", "effectdateadjq");
            if (!"1".equals(needEffectRow)) {
                continue;
            }
                long quitRoleId = entryRow.getLong("personbaseadjq.id");
                DynamicObject curRole = quitRolesMap.get(quitRoleId);
                log.info("processRoleQuit_quitRoleId:{}_role:{}",quitRoleId,curRole);
                if (!HRObjectUtils.isEmpty(curRole) && !"C".equals(curRole.getString("servicestate"))) {
                    curRole.set("servicestate", "C");
                    curRole.set("quitdate",entryRow.getDate("effectdateadjq"));
                    SyncRequestData syncRequestData = new SyncRequestData();
                    // Always synced as an other-role quit, even when the ended role carries the
                    // main flag.
                    syncRequestData.setSyncType(SyncType.TYPE_QUIT_OTHER_ROLE);
                    syncRequestData.setPersonId(entryRow.getLong("personbaseadjq.person.id"));
                    syncRequestData.setTeamMemberId(entryRow.getLong("personbaseadjq.teammember.id"));
                    syncRequestData.setTeamMemberRoleId(quitRoleId);
                    syncRequestData.setTeamMemberRole(curRole);
                    syncRequestDataListQuit.add(syncRequestData);
                }

        }
        return syncRequestDataListQuit;
    }

    /**
     * A role flagged "1" maps to the main-role join type, and any other value to the other-role
     * join type.
     */
    private String getSyncJoinTypeByRole(DynamicObject curRole) {
        String teamMainRole = curRole.getString("isteammainrole");
        if ("1".equals(teamMainRole)){
            return SyncType.TYPE_JOIN_MAIN_ROLE;
        }
        return SyncType.TYPE_JOIN_OTH_ROLE;
    }

    /**
     * Quit counterpart of getSyncJoinTypeByRole, using the same flag test.
     */
    private String getSyncQuitTypeByRole(DynamicObject curRoleQuit) {
        String teamMainRole = curRoleQuit.getString("isteammainrole");
        if ("1".equals(teamMainRole)){
            return SyncType.TYPE_QUIT_MAIN_ROLE;
        }
        return SyncType.TYPE_QUIT_OTHER_ROLE;
    }

    // 返回"0"：行已完成；"2"：未到生效日期；"1"：需要生效
    private String needEffectRow(final DynamicObject entryRow, String rowStatusKey, String dateKey) {
        String rowStatus = entryRow.getString(rowStatusKey);
        // State B means done regardless of date. A, C or any other state falls through to the date
        // check.
        if ("B".equals(rowStatus)) {
            return "0";
        }
        Date effectDate = entryRow.getDate(dateKey);
        // Due when now is not before the effective date, so a date equal to now counts as due.
        // Example: state C with yesterday's date returns "1".
        if (DateUtils.getNowDate().before(effectDate)) {
            return "2";
        }
        return "1";
    }

    private DynamicObject[] getTeamMemberObjs(List<Long> entryTeamMemberIds, DynamicObject[] teamMemberRoles) {
        List<Long> teamMemberByRoles = Arrays.stream(teamMemberRoles).map(obj -> obj.getLong(PropUtils.getIdDot("teammember"))).collect(Collectors.toList());
        // Appends the role owners to the caller's list in place, then loads the union in one call.
        entryTeamMemberIds.addAll(teamMemberByRoles);
        return teamMemberRepository.listTeamMember(entryTeamMemberIds);
    }

    /**
     * Passes the new teams and persons of the adjust rows to getProjectTeamMainRole.
     */
    private DynamicObject[] getAdjustAfterMainRole(DynamicObjectCollection entryRoleAdjust) {
        List<Long> afterProjectTeamIds = Lists.newArrayList();
        List<Long> personIds = Lists.newArrayList();
        getTeamAndPersonIds(entryRoleAdjust, afterProjectTeamIds, personIds);
        return teamMemberRoleRepository.getProjectTeamMainRole(afterProjectTeamIds, personIds);
    }

    /**
     * Fills two parallel lists, one entry per row, so duplicates are kept.
     */
    private static void getTeamAndPersonIds(DynamicObjectCollection entryRoleAdjust, List<Long> afterProjectTeamIds, List<Long> personIds) {
        for (DynamicObject row : entryRoleAdjust) {
            afterProjectTeamIds.add(row.getLong("projectteamadjnew.id"));
            personIds.add(row.getLong("personbaseadj.person.id"));
        }
    }

    /**
     * Runs role join rows, then adjust rows as joins, then adjust rows as quits, then role quit
     * rows, all in memory. It then saves project members, team members and roles before the three
     * syncs so that failure reverts can reload them.
     */
    private void execRoleJoinAndQuit(DynamicObject adjustBill, Map<ProjectMemberKey, DynamicObject> projectMemberMap, DynamicObject[] teamMemberRoles, Map<Long, DynamicObject> teamMemberMap, Map<AdjustEntryEnum, List<ProjectMemberEntryWrapper>> wrapperEntryRow,Map<Long, DynamicObject> dbProjectTeamMap,Map<Long, String> projectIdentifies) {
        String adjustBillNo = adjustBill.getString("billno");
        List<SyncRequestData> syncRequestDataListJoin = Lists.newArrayList();
        List<SyncRequestData> syncRequestDataListAdjust = Lists.newArrayList();
        List<SyncRequestData> syncRequestDataListQuit = Lists.newArrayList();
        Map<Long, DynamicObject> teamMemberRoleMap = dyObjArrayToMap(teamMemberRoles, "id");
        List<ProjectMemberEntryWrapper> roleJoinWrapper = wrapperEntryRow.get(AdjustEntryEnum.ADJUST_JOIN);
        // Role join requests go to their own list. Adjust rows put both their join and their quit
        // requests into syncRequestDataListAdjust.
        Pair<List<DynamicObject>, List<DynamicObject>> roleJoinResult = execRoleJoin(projectMemberMap, roleJoinWrapper, adjustBill, syncRequestDataListJoin,dbProjectTeamMap,projectIdentifies);
        List<ProjectMemberEntryWrapper> roleAdjustJoinWrapper = wrapperEntryRow.get(AdjustEntryEnum.ADJUST_ADJ_JOIN);
        Pair<List<DynamicObject>, List<DynamicObject>> roleAdjustJoinResult = execRoleJoin(projectMemberMap, roleAdjustJoinWrapper, adjustBill, syncRequestDataListAdjust,dbProjectTeamMap,projectIdentifies);
        // The result lists are LinkedLists from execRoleJoin, so the adjust results can be
        // appended to the role join results.
        roleJoinResult.getLeft().addAll(roleAdjustJoinResult.getLeft());
        roleJoinResult.getRight().addAll(roleAdjustJoinResult.getRight());
        List<ProjectMemberEntryWrapper> roleAdjustQuitWrapper = wrapperEntryRow.get(AdjustEntryEnum.ADJUST_ADJ_QUIT);
        // Adjust-quit wrappers end roles from the same loaded role map, keyed by role id.
        execRoleQuit(teamMemberRoleMap, roleAdjustQuitWrapper, adjustBillNo, teamMemberMap, syncRequestDataListAdjust);
        List<ProjectMemberEntryWrapper> roleQuitWrapper = wrapperEntryRow.get(AdjustEntryEnum.ADJUST_QUIT);
        execRoleQuit(teamMemberRoleMap, roleQuitWrapper, adjustBillNo, teamMemberMap, syncRequestDataListQuit);
        // 更新项目成员、团队成员及角色
        projectMemberRepository.update(projectMemberMap.values().toArray(new DynamicObject[0]));
        // New team members plus the loaded ones, which execRoleQuit may have changed (end bill
        // number, quit date, state).
        List<DynamicObject> newTeamMemberObjs = roleJoinResult.getLeft();
        newTeamMemberObjs.addAll(teamMemberMap.values());
        teamMemberRepository.save(newTeamMemberObjs.toArray(new DynamicObject[0]));
        List<DynamicObject> newTeamMemberRoleObjs = roleJoinResult.getRight();
        // New roles plus every loaded role, whether changed or not, are saved together.
        List<DynamicObject> allUpdateRoles = Lists.newArrayListWithExpectedSize(newTeamMemberRoleObjs.size() + teamMemberRoles.length);
        allUpdateRoles.addAll(newTeamMemberRoleObjs);
        allUpdateRoles.addAll(Arrays.asList(teamMemberRoles));
        teamMemberRoleRepository.save(allUpdateRoles.toArray(new DynamicObject[0]));
        // 刷新项目成员状态及最早加入日期
        refreshProjectMemberJoinDate(newTeamMemberRoleObjs,true);
        // The state and quit date refresh reloads all roles of the affected project members, so
        // untouched roles count too.
        refreshProjectMemberStatusAndQuitDate(allUpdateRoles.toArray(new DynamicObject[0]));
        // Status for the role join rows, then the adjust rows (join and quit requests split
        // inside), then the role quit rows.
        String roleAdjustJoinStatus = syncDataAndUpdateRowJoinStatus(syncRequestDataListJoin);
        updateEntryRowAdjustStatus(adjustBill, "memberadjjentry", "effectdateadja", "adjuststatusadja", roleAdjustJoinStatus);
        String roleAdjustStatus = syncDataAndUpdateRowAdjustStatus(syncRequestDataListAdjust);
        updateEntryRowAdjustStatus(adjustBill, "memberadjaentry", "effectdateadj", "adjuststatusadj", roleAdjustStatus);
        String roleAdjustQuitStatus = syncDataAndUpdateRowQuitStatus(syncRequestDataListQuit);
        updateEntryRowAdjustStatus(adjustBill, "memberadjqentry", "effectdateadjq", "adjuststatusadjq", roleAdjustQuitStatus);
    }


    private void entryMainIds(DynamicObjectCollection joinEntry, List<Long> entryPersonIds, List<Long> teamMemberIds,String entryKey) {
        // An empty entry adds nothing, so the caller's lists stay unchanged.
        if (joinEntry.isEmpty()) {
            return;
        }
        // Reads the person id under the base field and the base field's own id through
        // PropUtils.getIdDot. Sets remove duplicates within one entry, but duplicates across
        // entries stay in the lists.
        Set<Long> joinPersonIds = joinEntry.stream().map(obj -> obj.getLong(PropUtils.getIdDot(entryKey + "." + "person"))).collect(Collectors.toSet());
        entryPersonIds.addAll(joinPersonIds);
        Set<Long> joinTeamMemberIds = joinEntry.stream().map(obj -> obj.getLong(PropUtils.getIdDot(entryKey))).collect(Collectors.toSet());
        teamMemberIds.addAll(joinTeamMemberIds);
    }

    /**
     * All four AdjustEntryEnum keys are always put, with possibly empty lists, so callers' get
     * calls return a list for each.
     */
    private Map<AdjustEntryEnum, List<ProjectMemberEntryWrapper>> wrapperEntryRow(DynamicObject adjustBill) {
        Map<AdjustEntryEnum, List<ProjectMemberEntryWrapper>> entryWrapper = Maps.newHashMapWithExpectedSize(4);
        DynamicObjectCollection adjJoinEntry = adjustBill.getDynamicObjectCollection("memberadjjentry");
        DynamicObjectCollection adjChangeEntry = adjustBill.getDynamicObjectCollection("memberadjaentry");
        DynamicObjectCollection adjQuitEntry = adjustBill.getDynamicObjectCollection("memberadjqentry");
        List<ProjectMemberEntryWrapper> roleJoinEntityWrapper = Lists.newArrayList();
        List<ProjectMemberEntryWrapper> roleAdjustJoinEntityWrapper = Lists.newArrayList();
        List<ProjectMemberEntryWrapper> roleAdjustQuitEntityWrapper = Lists.newArrayList();
        List<ProjectMemberEntryWrapper> roleQuitEntityWrapper = Lists.newArrayList();
        for (DynamicObject entry : adjJoinEntry) {
            ProjectMemberEntryWrapper wrapper = ProjectMemberEntryWrapperFactory.getInstance(AdjustEntryEnum.ADJUST_JOIN, entry, adjustBill);
            roleJoinEntityWrapper.add(wrapper);
        }

        // Every adjust row gives an ADJUST_ADJ_JOIN wrapper and an ADJUST_ADJ_QUIT wrapper built
        // from the same entry row.
        for (DynamicObject entry : adjChangeEntry) {
            ProjectMemberEntryWrapper tempJoinEntityWrapper = ProjectMemberEntryWrapperFactory.getInstance(AdjustEntryEnum.ADJUST_ADJ_JOIN, entry, adjustBill);
            roleAdjustJoinEntityWrapper.add(tempJoinEntityWrapper);
            ProjectMemberEntryWrapper tempAdjustEntityWrapper = ProjectMemberEntryWrapperFactory.getInstance(AdjustEntryEnum.ADJUST_ADJ_QUIT, entry, adjustBill);
            roleAdjustQuitEntityWrapper.add(tempAdjustEntityWrapper);
        }

        for (DynamicObject entry : adjQuitEntry) {
            ProjectMemberEntryWrapper tempAdjustEntityWrapper = ProjectMemberEntryWrapperFactory.getInstance(AdjustEntryEnum.ADJUST_QUIT, entry, adjustBill);
            roleQuitEntityWrapper.add(tempAdjustEntityWrapper);
        }
        entryWrapper.put(AdjustEntryEnum.ADJUST_JOIN, roleJoinEntityWrapper);
        entryWrapper.put(AdjustEntryEnum.ADJUST_ADJ_JOIN, roleAdjustJoinEntityWrapper);
        entryWrapper.put(AdjustEntryEnum.ADJUST_ADJ_QUIT, roleAdjustQuitEntityWrapper);
        entryWrapper.put(AdjustEntryEnum.ADJUST_QUIT, roleQuitEntityWrapper);
        return entryWrapper;
    }

    /**
     * Creates a role per wrapper. A main-role wrapper placed where the person has no main role in
     * the target team, or where the team does not change, also gets a new team member. Other
     * wrappers attach a non-main role to an existing team member. Returns the new team members and
     * new roles.
     */
    private Pair<List<DynamicObject>, List<DynamicObject>> execRoleJoin(Map<ProjectMemberKey, DynamicObject> projectMemberMap, List<ProjectMemberEntryWrapper> joinEntityWrapper, DynamicObject adjustBill, List<SyncRequestData> syncRequestDataList,Map<Long, DynamicObject> dbProjectTeamMap,Map<Long, String> projectIdentifies) {
        String adjustBillNo = adjustBill.getString("billno");
        // 调整后团队中人员已有的主线角色
        Map<Pair<Long, Long>, List<DynamicObject>> personMainTeamMap = getMainTeamRole(adjustBill);
        // One team member id is reserved per wrapper flagged as main. Ids are taken only in the
        // main branch, which requires that flag, so the array cannot be overrun.
        int mainRoleIdCount = ((int) joinEntityWrapper.stream().filter(wrapper -> "1".equals(wrapper.getIsTeamMainRole())).count());
        int newMainTeamMemberIdIndex = 0;
        long[] newTeamMemberIds = ORM.create().genLongIds("ptmm_teammember", mainRoleIdCount);
        int newRoleIdIndex = 0;
        // One role id per wrapper, consumed once in either branch.
        long[] newRoleIds = ORM.create().genLongIds("ptmm_teammemberrole", joinEntityWrapper.size());
        List<DynamicObject> newTeamMemberObjs = new LinkedList<>();
        List<DynamicObject> newTeamMemberRoleObjs = new LinkedList<>();
        for (ProjectMemberEntryWrapper entryWrapper : joinEntityWrapper) {
            Long personId = entryWrapper.getPersonId();
            Date joinDate = entryWrapper.getJoinDate();
            Long teamMemberId = entryWrapper.getTeamMemberId();
            DynamicObject entryRow = entryWrapper.getEntryRow();
            // The target team comes from the key the wrapper names for this entry kind, and its
            // project identify selects the project member.
            long projectTeamId = entryRow.getLong(entryWrapper.getProjectTeamKey() + ".id");
            String projectIdentify = projectIdentifies.get(projectTeamId);
            ProjectMemberKey projectMemberKey = new ProjectMemberKey(projectIdentify, personId);
            DynamicObject dbAfterProjectMember = projectMemberMap.get(projectMemberKey);
            // A missing project member for this identify and person is passed to PtmmNPEExpUtil
            // with the message shown.
            PtmmNPEExpUtil.throwExp(dbAfterProjectMember, "get adjust after project member by project team and person is null");
            // 更新项目人员最早加入日期
            if (!HRObjectUtils.isEmpty(dbAfterProjectMember) && dbAfterProjectMember.getDate("joindate").after(joinDate)) {
                dbAfterProjectMember.set("joindate", joinDate);
            }
            // The person's main roles in the target team, newest created first, from
            // getMainTeamRole.
            Pair<Long, Long> mainRoleKey = Pair.of(personId, projectTeamId);
            List<DynamicObject> mainTeamRoleList = personMainTeamMap.get(mainRoleKey);
            // Picks which of those main roles applies at the row's join date.
            DynamicObject teamMainRole = getCurRowMainMemberRole(joinDate, mainTeamRoleList);
            SyncRequestData syncRequestData = new SyncRequestData();
            syncRequestData.setPersonId(entryWrapper.getPersonId());
            long beforeProjectTeamId = entryRow.getLong(PropUtils.getIdDot(entryWrapper.getBeforeProjectTeamKey()));
            // True when the person has no main role in the target team, or when the row stays in
            // the same team.
            boolean oneTeamOrAfterTeamNull = HRObjectUtils.isEmpty(teamMainRole) || (beforeProjectTeamId == projectTeamId);
            // Example: a main-role row moving from team 1 to team 2 where the person already has a
            // main role in team 2 takes the else branch. It becomes a non-main role ("0") under
            // that main role's team member.
            if (oneTeamOrAfterTeamNull && "1".equals(entryWrapper.getIsTeamMainRole())) {
                // 主线角色：新建团队成员及主线角色
                long projectTeamMemberId = newTeamMemberIds[newMainTeamMemberIdIndex++];
                createMainRoleTeamMember(adjustBillNo, newTeamMemberObjs, entryWrapper, entryRow, projectTeamMemberId, dbAfterProjectMember);
                DynamicObject newRoleObj = createTeamMemberRole(entryWrapper, projectTeamMemberId, adjustBillNo, "1", dbAfterProjectMember);
                newRoleObj.set("id",newRoleIds[newRoleIdIndex++]);
                newTeamMemberRoleObjs.add(newRoleObj);
                assembleSyncJoinData(syncRequestDataList, entryWrapper, syncRequestData, projectTeamMemberId, newRoleObj);
            }else {
                // 非主线角色：挂到已有团队成员下
                DynamicObject newRoleObj;
                // Team change: the role hangs under the target team's main-role team member, or
                // under id 0 when none was found. Same team: it keeps the wrapper's team member.
                if (beforeProjectTeamId != projectTeamId) {
                    long mainTeamMemberId = 0L;
                    if (!(teamMainRole == null || HRObjectUtils.isEmpty(teamMainRole))){
                        mainTeamMemberId = teamMainRole.getLong("teammember.id");
                    }
                    newRoleObj = createTeamMemberRole(entryWrapper, mainTeamMemberId, adjustBillNo, "0", dbAfterProjectMember);
                    syncRequestData.setTeamMemberId(mainTeamMemberId);
                }else {
                    newRoleObj = createTeamMemberRole(entryWrapper, teamMemberId, adjustBillNo, "0", dbAfterProjectMember);
                    syncRequestData.setTeamMemberId(teamMemberId);
                }
                // Assigned after creation, because createTeamMemberRole does not set an id.
                newRoleObj.set("id",newRoleIds[newRoleIdIndex++]);
                newTeamMemberRoleObjs.add(newRoleObj);
                assembleSyncJoinOtherRoleData(syncRequestDataList, entryWrapper, syncRequestData, newRoleObj);
            }
        }
        return Pair.of(newTeamMemberObjs, newTeamMemberRoleObjs);
    }

    /**
     * The list is ordered newest created first. With one role it is used directly. With more, the
     * newest applies if the row joins on or after its join date, else the second. Example: newest
     * main role joins day 10 and the row joins day 8, so the second is chosen.
     */
    private DynamicObject getCurRowMainMemberRole(Date joinDate, List<DynamicObject> mainTeamRoleList) {
        DynamicObject teamMainRole = null;
        if (!CollectionUtils.isEmpty(mainTeamRoleList)) {
            if (mainTeamRoleList.size() == 1) {
                teamMainRole = mainTeamRoleList.get(0);
            }else {
                DynamicObject toBeEffectMainTeamRole = mainTeamRoleList.get(0);
                Date toBeEffectMainTeamRoleDate = toBeEffectMainTeamRole.getDate("joindate");
                if (joinDate.compareTo(toBeEffectMainTeamRoleDate) >= 0) {
                    teamMainRole = toBeEffectMainTeamRole;
                }else {
                    teamMainRole = mainTeamRoleList.get(1);
                }
            }
        }
        return teamMainRole;
    }

    /**
     * Takes the main roles for the adjust rows' target teams and persons and groups them by
     * (person, team). Sorting by createtime descending first keeps that order inside each group.
     */
    private Map<Pair<Long, Long>, List<DynamicObject>> getMainTeamRole(DynamicObject adjustBill) {
        DynamicObjectCollection entryRoleAdjust = adjustBill.getDynamicObjectCollection("memberadjaentry");
        DynamicObject[] projectTeamMainRole = getAdjustAfterMainRole(entryRoleAdjust);
        return Arrays.stream(projectTeamMainRole)
                .sorted((c1, c2) -> c2.getDate("createtime").compareTo(c1.getDate("createtime")))
                .collect(Collectors.groupingBy(obj -> Pair.of(obj.getLong("person.id"), obj.getLong("projectteam_id"))));
    }

    private static void assembleSyncJoinOtherRoleData(List<SyncRequestData> syncRequestDataList, ProjectMemberEntryWrapper entryWrapper, SyncRequestData syncRequestData, DynamicObject newRoleObj) {
        // Only a role whose join date is not after now is synced. The caller has already set the
        // team member id on the request.
        if (!entryWrapper.getJoinDate().after(DateUtils.getNowDate())){
            syncRequestData.setTeamMemberRoleId(newRoleObj.getLong("id"));
            syncRequestData.setSyncType(SyncType.TYPE_JOIN_OTH_ROLE);
            syncRequestData.setTeamMemberRole(newRoleObj);
            syncRequestDataList.add(syncRequestData);
        }
    }

    /**
     * Same date rule as assembleSyncJoinOtherRoleData, but this one sets the team member id as
     * well because the team member is new.
     */
    private static void assembleSyncJoinData(List<SyncRequestData> syncRequestDataList, ProjectMemberEntryWrapper entryWrapper, SyncRequestData syncRequestData, long projectTeamMemberId, DynamicObject newRoleObj) {
        if (!entryWrapper.getJoinDate().after(DateUtils.getNowDate())){
            syncRequestData.setTeamMemberId(projectTeamMemberId);
            syncRequestData.setTeamMemberRoleId(newRoleObj.getLong("id"));
            syncRequestData.setSyncType(SyncType.TYPE_JOIN_MAIN_ROLE);
            syncRequestData.setTeamMemberRole(newRoleObj);
            syncRequestDataList.add(syncRequestData);
        }
    }

    private void createMainRoleTeamMember(String adjustBillNo, List<DynamicObject> newTeamMemberObjs, ProjectMemberEntryWrapper entryWrapper, DynamicObject entryRow, long projectTeamMemberId, DynamicObject dbAfterProjectMember) {
        // Builds a team member with a reserved id. Its history start date is now, while its state
        // and joindate follow the row's join date.
        DynamicObject newTeamMember = teamMemberRepository.generateEmptyDynamicObject();
        newTeamMember.set("id", projectTeamMemberId);
        setHisModelAttr(newTeamMember, DateUtils.getNowDate());
        newTeamMember.set("projectmember", dbAfterProjectMember.getLong("id"));
        newTeamMember.set("servicestate", getJoinServiceStatus(entryWrapper.getJoinDate()));
        newTeamMember.set("joindate", entryWrapper.getJoinDate());
        DynamicObject person = entryRow.getDynamicObject(entryWrapper.getPersonKey());
        newTeamMember.set("person", person.getPkValue());
        newTeamMember.set("name", person.get("name"));
        DynamicObject projectTeam = entryRow.getDynamicObject(entryWrapper.getProjectTeamKey());
        // The team member's number is copied from the project team's number.
        newTeamMember.set("number", projectTeam.getString("number"));
        newTeamMember.set("projectteam", projectTeam);
        newTeamMember.set("projectrole", entryRow.get(entryWrapper.getProjectroleKey()));
        newTeamMember.set("isprincipal", entryWrapper.getPrincipal());
        newTeamMember.set("joinbillno",adjustBillNo);
        newTeamMemberObjs.add(newTeamMember);
    }

    /**
     * Fills the history-model fields: start date from the argument, end date from
     * DateUtils.getHisMaxDate, and fixed flag and status values shared by every new project
     * member, team member and role.
     */
    private void setHisModelAttr(DynamicObject projectTeamMember, Date value) {
        projectTeamMember.set("bsed", value);
        projectTeamMember.set("bsled", DateUtils.getHisMaxDate());
        projectTeamMember.set("iscurrentversion", "1");
        projectTeamMember.set("datastatus", "1");
        projectTeamMember.set("enable", "1");
        projectTeamMember.set("status", "C");
    }

    /**
     * Stamps end bill number, reason and quit date on each referenced role, and for a main role
     * also on its team member. Only when the quit date has arrived does the role become C, with a
     * sync request added.
     */
    private void execRoleQuit(Map<Long, DynamicObject> dbTeamMemberRoleMap, List<ProjectMemberEntryWrapper> endRoleEntryWrapper, String adjustBillNo, Map<Long, DynamicObject> teamMemberMap, List<SyncRequestData> syncRequestDataList) {
        for (ProjectMemberEntryWrapper endRoleWrapper : endRoleEntryWrapper) {
            Long teamMemberRoleId = endRoleWrapper.getTeamMemberRoleId();
            DynamicObject dbTeamMemberRole = dbTeamMemberRoleMap.get(teamMemberRoleId);
            dbTeamMemberRole.set("endbillno",adjustBillNo);
            dbTeamMemberRole.set("adjustreason",endRoleWrapper.getAdjustReason());
            dbTeamMemberRole.set("quitdate", endRoleWrapper.getQuitDate());
            String isTeamMainRole = endRoleWrapper.getIsTeamMainRole();
            long dbTeamMemberId = dbTeamMemberRole.getLong("teammember.id");
            DynamicObject dbTeamMember = teamMemberMap.get(dbTeamMemberId);
            SyncRequestData syncRequestData = new SyncRequestData();
            // A team member that was not loaded gets nothing stamped, and the request is typed as
            // an other-role quit.
            if (!HRObjectUtils.isEmpty(dbTeamMember) && "1".equals(isTeamMainRole)) {
                dbTeamMember.set("endbillno",adjustBillNo);
                dbTeamMember.set("quitdate",  endRoleWrapper.getQuitDate());
                syncRequestData.setSyncType(SyncType.TYPE_QUIT_MAIN_ROLE);
            }else {
                syncRequestData.setSyncType(SyncType.TYPE_QUIT_OTHER_ROLE);
            }
            // 离职日期已到，则置为离职并同步数据
            if (DateUtils.getNowDate().getTime() >= endRoleWrapper.getQuitDate().getTime()){
                // Roles with a future quit date keep their state and produce no sync request, so a
                // later effect run ends them.
                dbTeamMemberRole.set("servicestate","C");
                syncRequestData.setTeamMemberRoleId(dbTeamMemberRole.getLong("id"));
                syncRequestData.setTeamMemberRole(dbTeamMemberRole);
                if (!HRObjectUtils.isEmpty(dbTeamMember)) {
                    syncRequestData.setTeamMemberId(dbTeamMember.getLong("id"));
                    if ("1".equals(isTeamMainRole)) {
                        // 只有主线角色的离职，才带离对应团队成员
                        dbTeamMember.set("servicestate","C");
                    }

                }else {
                    // Team member id 0 marks that the owning team member was not among the loaded
                    // ones.
                    syncRequestData.setTeamMemberId(0L);
                }
                syncRequestData.setPersonId(dbTeamMemberRole.getLong("person.id"));
                syncRequestDataList.add(syncRequestData);
            }
        }
    }

    /**
     * Builds an unsaved role without id. Unlike a new team member, its history start date is the
     * join date. It takes project name and number from the wrapper and its number from the project
     * role.
     */
    private DynamicObject createTeamMemberRole(ProjectMemberEntryWrapper wrapper, long teamMemberId, String adjustBillNo, String isTeamMainRole, DynamicObject dbAfterProjectMember) {
        DynamicObject entryRow = wrapper.getEntryRow();
        DynamicObject dynamicObject = teamMemberRoleRepository.generateEmptyDynamicObject();
        setHisModelAttr(dynamicObject, wrapper.getJoinDate());
        dynamicObject.set("projectname", wrapper.getProjectNameLocalString());
        dynamicObject.set("projectnumber", wrapper.getProjectNumber());
        dynamicObject.set("person", wrapper.getPersonId());
        dynamicObject.set("name", entryRow.getDynamicObject(wrapper.getPersonKey()).getString("name"));
        dynamicObject.set("projectmember", dbAfterProjectMember.getLong("id"));
        dynamicObject.set("teammember", teamMemberId);
        Date joinStartDate = wrapper.getJoinDate();
        dynamicObject.set("joindate", joinStartDate);
        dynamicObject.set("joinbillno", adjustBillNo);
        dynamicObject.set("servicestate", getJoinServiceStatus(joinStartDate));
        dynamicObject.set("adjustreason", wrapper.getAdjustReason());
        dynamicObject.set("isteammainrole", isTeamMainRole);
        dynamicObject.set("isprincipal", wrapper.getPrincipal());
        dynamicObject.set("projectteam", entryRow.get(wrapper.getProjectTeamKey()));
        dynamicObject.set("projectrole", entryRow.get(wrapper.getProjectroleKey()));
        dynamicObject.set("number", entryRow.getDynamicObject(wrapper.getProjectroleKey()).getString("number"));
        return dynamicObject;
    }

    /**
     * Loads project members for the given identifies and persons, keyed by (projectidentify,
     * person id). On a duplicate key the first one is kept.
     */
    public Map<ProjectMemberKey, DynamicObject> listProjectMemberMap(Collection<String> projectIdentifies, List<Long> personIds) {
        DynamicObject[] projectMemberObjs = projectMemberRepository.listProjectMember(projectIdentifies, personIds);
        return Arrays.stream(projectMemberObjs).
                collect(Collectors.toMap(
                        obj -> new ProjectMemberKey(obj.getString("projectidentify"),
                                obj.getLong("person.id")),
                        obj -> obj, (v1, v2) -> v1));
    }

    /**
     * For each join row, an existing project member has its join date lowered and becomes B once a
     * row is due. Otherwise one new member is built per identify and person, with later rows only
     * lowering its date. Example: rows on day 9 and day 4 give one member joined day 4.
     */
    private Map<ProjectMemberKey, DynamicObject> createOrUpdateProjectMember(DynamicObjectCollection joinEntry, Map<ProjectMemberKey, DynamicObject> projectMemberMap,Map<Long, DynamicObject> projectIdentifiesRootProjectTeam) {
        Map<ProjectMemberKey, DynamicObject> newProjectMemberMap = Maps.newHashMap();
        for (DynamicObject entryRow : joinEntry) {
            Date rowJoinDate = entryRow.getDate("joinstartdate");
            long projectTeamId = entryRow.getLong("projectteamadd.id");
            // Identify, name and number come from the root team of the row's team, so rows for
            // sub-teams of one project share a project member.
            String rowProjectIdentify = projectIdentifiesRootProjectTeam.get(projectTeamId).getString("projectidentify");
            Object rootProjectName = projectIdentifiesRootProjectTeam.get(projectTeamId).get("projectname");
            Object rootProjectNumber = projectIdentifiesRootProjectTeam.get(projectTeamId).get("projectnumber");
            long personId = entryRow.getLong("personfield.id");
            ProjectMemberKey projectMemberKey = new ProjectMemberKey(rowProjectIdentify, personId);
            DynamicObject projectMember = projectMemberMap.get(projectMemberKey);
            // 项目成员已存在，更新joindate及状态
            if (!HRObjectUtils.isEmpty(projectMember)) {
                Date preJoinDate = projectMember.getDate("joindate");
                if (rowJoinDate.before(preJoinDate)) {
                    projectMember.set("joindate", rowJoinDate);
                }
                // An existing member is only raised to B when a row is due. A future row does not
                // set it back to A.
                if (!rowJoinDate.after(DateUtils.getNowDate())){
                    projectMember.set("servicestate","B");
                }

            } else {
                // 前一行已新建，当前行更新joindate即可
                projectMember = newProjectMemberMap.get(projectMemberKey);
                if (projectMember == null) {
                    DynamicObject dynamicObject = projectMemberRepository.generateEmptyDynamicObject();
                    setHisModelAttr(dynamicObject, rowJoinDate);
                    dynamicObject.set("projectname", rootProjectName);
                    dynamicObject.set("projectidentify", rowProjectIdentify);
                    dynamicObject.set("projectnumber", rootProjectNumber);
                    dynamicObject.set("person", personId);
                    dynamicObject.set("joindate", rowJoinDate);
                    dynamicObject.set("servicestate", getJoinServiceStatus(rowJoinDate));
                    newProjectMemberMap.put(projectMemberKey, dynamicObject);
                }else {
                    updateProjectMemberJoinDateByRowDate(rowJoinDate, projectMember);
                }
            }
        }
        Collection<DynamicObject> newProjectMembers = newProjectMemberMap.values();
        // Ids are generated in one batch for the new members only. Existing members keep their
        // ids.
        long[] projectMemberIds = ORM.create().genLongIds("ptmm_projectmember", newProjectMembers.size());
        int i = 0;
        for (DynamicObject newProjectMember : newProjectMembers) {
            newProjectMember.set("id",projectMemberIds[i++]);
        }
        // The new members are merged into the caller's map, and that same map is returned.
        projectMemberMap.putAll(newProjectMemberMap);
        return projectMemberMap;
    }

    /**
     * Lowers the join date only when the row date is earlier. An equal or later date leaves it as
     * is.
     */
    private void updateProjectMemberJoinDateByRowDate(Date rowJoinDate, DynamicObject projectMember) {
        Date preJoinDate = projectMember.getDate("joindate");
        if (rowJoinDate.before(preJoinDate)) {
            projectMember.set("joindate", rowJoinDate);
        }
    }

    /**
     * Writes role history, then calls the sync service. Any exception reverts the roles and
     * returns "C" instead of "B". Callers save the roles beforehand so the revert can reload them.
     */
    private String syncDataAndUpdateRowJoinStatus(List<SyncRequestData> syncRequestDataList) {
        String adjustStatus = "B";
        try {
            syncMemberRoleHisJoin.accept(syncRequestDataList);
            PTMMServiceFactory.syncTeamMemberService.syncData(syncRequestDataList);
        } catch (Exception e) {
            log.error("sync_Role_Error_syncDataAndUpdateRowJoinStatus: ", e);
            // On failure every role of the batch is reverted, including any that history or sync
            // had already handled.
            List<DynamicObject> syncRole = syncRequestDataList.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
            updateFailJoinRoleData(syncRole);
            adjustStatus = "C";
        }
        return adjustStatus;
    }

    private String syncDataAndUpdateRowAdjustStatus(List<SyncRequestData> syncRequestDataList) {
        String adjustStatus = "B";
        // Splits the requests by type so each group goes to its own history consumer. The sync
        // service still receives the full list.
        List<SyncRequestData> syncMemberRoleDataJoin = syncRequestDataList.stream().filter(syncRequestData -> syncRequestData.getSyncType().equals(SyncType.TYPE_JOIN_MAIN_ROLE)
                || syncRequestData.getSyncType().equals(SyncType.TYPE_JOIN_OTH_ROLE)).collect(Collectors.toList());
        List<SyncRequestData> syncMemberRoleDataQuit = syncRequestDataList.stream().filter(syncRequestData -> syncRequestData.getSyncType().equals(SyncType.TYPE_QUIT_MAIN_ROLE)
                || syncRequestData.getSyncType().equals(SyncType.TYPE_QUIT_OTHER_ROLE)).collect(Collectors.toList());
        try {
            // 区分更新调入和调离的角色历史
            syncMemberRoleHisJoin.accept(syncMemberRoleDataJoin);
            syncMemberRoleHisQuit.accept(syncMemberRoleDataQuit);
            PTMMServiceFactory.syncTeamMemberService.syncData(syncRequestDataList);
        } catch (Exception e) {
            // On failure joined roles go from B back to A and ended roles from C back to B, each
            // followed by its own state refresh.
            log.error("sync_Role_Error_syncDataAndUpdateRowAdjustStatus: ", e);
            List<DynamicObject> syncRoleJoin = syncMemberRoleDataJoin.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
            updateFailJoinRoleData(syncRoleJoin);
            List<DynamicObject> syncRoleQuit = syncMemberRoleDataQuit.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
            updateFailQuitRoleData(syncRoleQuit);
            adjustStatus = "C";
        }
        return adjustStatus;
    }

    /**
     * Quit counterpart of syncDataAndUpdateRowJoinStatus. It writes quit history, and on failure
     * reverts C roles back to B.
     */
    private String syncDataAndUpdateRowQuitStatus(List<SyncRequestData> syncRequestDataList) {
        String adjustStatus = "B";
        try {
            syncMemberRoleHisQuit.accept(syncRequestDataList);
            PTMMServiceFactory.syncTeamMemberService.syncData(syncRequestDataList);
        } catch (Exception e) {
            log.error("sync_Role_Error_syncDataAndUpdateRowQuitStatus: ", e);
            List<DynamicObject> syncRoles = syncRequestDataList.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
            updateFailQuitRoleData(syncRoles);
            adjustStatus = "C";
        }
        return adjustStatus;
    }


    /**
     * Hands the roles of the requests to roleHisServiceAdapter to close their role history.
     */
    Consumer<List<SyncRequestData>> syncMemberRoleHisQuit = syncRequestDataList -> {
        List<DynamicObject> memberRoleList = syncRequestDataList.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
        PTMMServiceFactory.roleHisServiceAdapter.quitRoleHisByTeamMemberRole(memberRoleList);
    };

    /**
     * Hands the roles of the requests to roleHisServiceAdapter to create role history.
     */
    Consumer<List<SyncRequestData>> syncMemberRoleHisJoin = syncRequestDataList -> {
        List<DynamicObject> memberRoleList = syncRequestDataList.stream().map(SyncRequestData::getTeamMemberRole).collect(Collectors.toList());
        PTMMServiceFactory.roleHisServiceAdapter.createRoleHisByTeamMemberRole(memberRoleList);
    };

    // 同步失败时，将已置为生效(B)的角色回退为待生效(A)
    private void updateFailJoinRoleData(List<DynamicObject> joinRoles) {
        // Reloads the roles from the database and reverts only those in B, so roles still A for a
        // future date stay. Then team member and project member states are recomputed from them.
        // Example: roles B and A become A and A.
        List<Long> syncRoleIds = joinRoles.stream().map(obj -> obj.getLong("id")).collect(Collectors.toList());
        DynamicObject[] dbJoinRoles = teamMemberRoleRepository.listTeamMemberRoleArr(syncRoleIds);
        Arrays.stream(dbJoinRoles).filter(role -> role.getString("servicestate").equals("B")).forEach(role -> role.set("servicestate","A"));
        teamMemberRoleRepository.update(dbJoinRoles);
        refreshTeamMemberState(Lists.newArrayList(dbJoinRoles));
        refreshProjectMemberState(Lists.newArrayList(dbJoinRoles));
    }

    private void updateFailQuitRoleData(List<DynamicObject> quitRoles) {
        List<Long> syncRoleIds = quitRoles.stream().map(obj -> obj.getLong("id")).collect(Collectors.toList());
        DynamicObject[] dbQuitRoles = teamMemberRoleRepository.listTeamMemberRoleArr(syncRoleIds);
        // Reverts only roles saved as C to B. Their quitdate values are left as they were, and
        // project member state and quit date are recomputed.
        Arrays.stream(dbQuitRoles).filter(role -> role.getString("servicestate").equals("C")).forEach(role -> role.set("servicestate","B"));
        teamMemberRoleRepository.update(dbQuitRoles);
        refreshTeamMemberState(Lists.newArrayList(dbQuitRoles));
        refreshProjectMemberStatusAndQuitDate(dbQuitRoles);
    }

    /**
     * Maps (person, team) to the team member id. The instanceof Long branches cover values set as
     * raw ids by createOrUpdateTeamMember, and the else branches cover loaded references. On a
     * duplicate key the first id is kept.
     */
    private Map<Pair<Long, Long>, Long> getPersonTeamBaseId(DynamicObject[] mergeProjectTeamMember){
        return Arrays.stream(mergeProjectTeamMember).collect(
                Collectors.toMap(obj -> {
                    Object personObj = obj.get("person");
                    long personId;
                    if (personObj instanceof Long){
                        personId = (Long) personObj;
                    }else {
                        personId = obj.getLong("person.id");
                    }
                    Object projectTeamObj = obj.get("projectteam");
                    long projectTeamId;
                    if (projectTeamObj instanceof Long){
                        projectTeamId = (Long) projectTeamObj;
                    }else {
                        projectTeamId = obj.getLong(PropUtils.getIdDot("projectteam"));
                    }
                    return Pair.of(personId, projectTeamId);
                }, obj -> obj.getLong("id"), (v1, v2) -> v1));
    }

    /**
     * Keys the array by the given long property, keeping the first object on duplicate keys.
     */
    private Map<Long, DynamicObject> dyObjArrayToMap(DynamicObject[] dynamicObjects, String key) {
        return Arrays.stream(dynamicObjects).collect(Collectors.toMap(
                obj -> obj.getLong(key), obj -> obj, (v1, v2) -> v1));
    }


    /**
     * Builds a new team member for every join row. No existing team member is looked up, so two
     * rows for the same person and team give two team members.
     */
    private List<DynamicObject> createOrUpdateTeamMember(DynamicObjectCollection joinEntry, Map<ProjectMemberKey, DynamicObject> newPersonProject, String billNo ,Map<Long, String> projectIdentifies) {
        List<DynamicObject> newTeamMembers = Lists.newArrayListWithExpectedSize(joinEntry.size());
        for (DynamicObject entryRow : joinEntry) {
            Long personId = entryRow.getLong("personfield.id");
            long projectTeamId = entryRow.getLong("projectteamadd.id");
            String rowProjectIdentify = projectIdentifies.get(projectTeamId);
            // The project member for the row's identify and person exists here, because
            // createOrUpdateProjectMember ran first over the same rows.
            DynamicObject projectMember = newPersonProject.get(new ProjectMemberKey(rowProjectIdentify, personId));
            Long projectMemberId = projectMember.getLong("id");
            Date joinStartDate = entryRow.getDate("joinstartdate");
            DynamicObject dynamicObject = teamMemberRepository.generateEmptyDynamicObject();
            // History starts now, while state and join date follow the row's start date.
            setHisModelAttr(dynamicObject, DateUtils.getNowDate());
            dynamicObject.set("projectteam", projectTeamId);
            dynamicObject.set("projectmember", projectMemberId);
            dynamicObject.set("person", personId);
            dynamicObject.set("servicestate", getJoinServiceStatus(joinStartDate));
            dynamicObject.set("joindate", joinStartDate);
            dynamicObject.set("name", entryRow.getString("personfield.name"));
            dynamicObject.set("number", entryRow.getString("projectteamadd.number"));
            dynamicObject.set("projectrole", entryRow.get("projectrole"));
            dynamicObject.set("isprincipal", entryRow.get("isprincipal"));
            dynamicObject.set("joinbillno", billNo);
            newTeamMembers.add(dynamicObject);
        }
        // Ids are assigned in row order after all team members are built.
        long[] projectTeamMemberIds = ORM.create().genLongIds("ptmm_teammember", newTeamMembers.size());
        for (int i = 0; i < projectTeamMemberIds.length; i++) {
            newTeamMembers.get(i).set("id",projectTeamMemberIds[i]);
        }
        return newTeamMembers;
    }

    private List<DynamicObject> createOrUpdateTeamMemberRole(DynamicObject adjJoinBill, Map<ProjectMemberKey, DynamicObject> projectMemberMap, Map<Pair<Long, Long>, Long> newProjectTeamMemberId, List<SyncRequestData> syncRequestDataList,Map<Long, DynamicObject>projectIdentifiesRootProjectTeam) {
        // 加入日期已到的行，生成同步数据
        DynamicObjectCollection joinEntry = adjJoinBill.getDynamicObjectCollection("memberjoinentry");
        // One main role plus one per projectroleother entry for each row. Example: rows with 2 and
        // 0 other roles need 1+2+1+0 = 4 ids.
        int roleCount = joinEntry.stream().mapToInt(obj -> obj.getDynamicObjectCollection("projectroleother").size() + 1).sum();
        long[] teamMemberRoleIds = ORM.create().genLongIds("ptmm_teammemberrole", roleCount);
        int idIndex = 0;
        String billNo = adjJoinBill.getString("billno");
        List<DynamicObject> newTeamMemberRoles = Lists.newArrayListWithExpectedSize(joinEntry.size());
        for (DynamicObject entryRow : joinEntry) {
            // The main role takes the next id, and the row's other roles take the ids that follow
            // it.
            long curRowId = teamMemberRoleIds[idIndex++];
            log.info("personOrg:{}",entryRow.getLong("personorg.id"));
            Long personId = entryRow.getLong("personfield.id");
            long projectTeamId = entryRow.getLong("projectteamadd.id");
            String rowProjectIdentify = projectIdentifiesRootProjectTeam.get(projectTeamId).getString("projectidentify");
            Object rootProjectName = projectIdentifiesRootProjectTeam.get(projectTeamId).get("projectname");
            Object rootProjectNumber = projectIdentifiesRootProjectTeam.get(projectTeamId).get("projectnumber");
            DynamicObject projectMember = projectMemberMap.get(new ProjectMemberKey(rowProjectIdentify, personId));
            Long projectMemberId = projectMember.getLong("id");
            Pair<Long, Long> projectTeamMemberKey = Pair.of(personId, projectTeamId);
            // The team member created for the same person and team by createOrUpdateTeamMember.
            Long projectTeamMemberId = newProjectTeamMemberId.get(projectTeamMemberKey);
            Date joinStartDate = entryRow.getDate("joinstartdate");
            Date nowDate = DateUtils.getNowDate();
            boolean syncDataFlag = false;
            DynamicObject dynamicObject = teamMemberRoleRepository.generateEmptyDynamicObject();
            // The request holds this same role object, which is filled in below, so the object the
            // sync request refers to is complete when sync runs. A row joining exactly now counts
            // as due.
            if (joinStartDate.getTime() <= nowDate.getTime()){
                SyncRequestData syncRequestData = new SyncRequestData();
                syncRequestData.setSyncType(SyncType.TYPE_JOIN_MAIN_ROLE);
                syncRequestData.setPersonId(personId);
                syncRequestData.setTeamMemberId(projectTeamMemberId);
                syncRequestData.setTeamMemberRoleId(curRowId);
                syncRequestData.setTeamMemberRole(dynamicObject);
                syncRequestDataList.add(syncRequestData);
                syncDataFlag = true;
            }

            // 使用新建项目人员及团队成员ID生成团队角色
            // 主线角色
            setHisModelAttr(dynamicObject, DateUtils.getNowDate());
            dynamicObject.set("id", curRowId);
            dynamicObject.set("projectname", rootProjectName);
            dynamicObject.set("projectnumber", rootProjectNumber);
            dynamicObject.set("person", personId);
            dynamicObject.set("name", entryRow.get("personfield.name"));
            dynamicObject.set("number", entryRow.get("projectrole.number"));
            dynamicObject.set("projectmember", projectMemberId);
            dynamicObject.set("projectteam", projectTeamId);
            dynamicObject.set("teammember", projectTeamMemberId);
            dynamicObject.set("servicestate", getJoinServiceStatus(joinStartDate));
            dynamicObject.set("joindate", joinStartDate);
            dynamicObject.set("projectrole", entryRow.get("projectrole"));
            dynamicObject.set("adjustreason", entryRow.get("adjustreason"));
            dynamicObject.set("isprincipal", entryRow.get("isprincipal"));
            dynamicObject.set("isteammainrole", "1");
            dynamicObject.set("joinbillno", billNo);
            newTeamMemberRoles.add(dynamicObject);
            // 其他角色
            DynamicObjectCollection projectRoleOther = entryRow.getDynamicObjectCollection("projectroleother");
            for (DynamicObject object : projectRoleOther) {
                DynamicObject otherDynamicObject = teamMemberRoleRepository.generateEmptyDynamicObject();
                // Each other role starts as a copy of the main role without role, number, main
                // flag and principal flag. It then gets its own id and role, main flag "0" and
                // principal flag "0".
                HRDynamicObjectUtils.copy(dynamicObject, otherDynamicObject, ImmutableSet.of("projectrole", "number", "isteammainrole", "isprincipal"));
                otherDynamicObject.set("id", teamMemberRoleIds[idIndex++]);
                otherDynamicObject.set("projectrole", object.get("fbasedataid"));
                otherDynamicObject.set("number", object.getDynamicObject("fbasedataid").getString("number"));
                otherDynamicObject.set("isteammainrole", "0");
                otherDynamicObject.set("isprincipal","0");
                newTeamMemberRoles.add(otherDynamicObject);
                // Other roles are synced only when the row's main role is due.
                if (syncDataFlag){
                    SyncRequestData syncRequestDataOther = new SyncRequestData();
                    syncRequestDataOther.setSyncType(SyncType.TYPE_JOIN_OTH_ROLE);
                    syncRequestDataOther.setPersonId(personId);
                    syncRequestDataOther.setTeamMemberId(projectTeamMemberId);
                    syncRequestDataOther.setTeamMemberRoleId(otherDynamicObject.getLong("id"));
                    syncRequestDataOther.setTeamMemberRole(otherDynamicObject);
                    syncRequestDataList.add(syncRequestDataOther);
                }
            }
        }
        return newTeamMemberRoles;
    }


    private String getJoinServiceStatus(Date startDate) {
        // "A" for a start date after now, "B" otherwise, so a date equal to now is already "B".
        if (startDate.after(DateUtils.getNowDate())) {
            return "A";
        }
        return "B";
    }

}

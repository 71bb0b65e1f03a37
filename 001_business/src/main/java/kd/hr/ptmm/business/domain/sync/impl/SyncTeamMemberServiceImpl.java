/*
 * Turns team member role changes into batched person data saves through the hrpi service, then
 * writes the returned references back onto team member and role records. Three entry points feed
 * one pipeline. Join and quit take role ids and work out the request type from the loaded roles.
 * syncData takes typed requests, drops those whose person is in the list from
 * listBatchEmployeeByPerson, and uses the given types. Each path loads the roles, plus the
 * employee and company employee records reached through each person's primary work relation, and
 * builds AssembleRequestData objects. invokeSave groups these by type, passes each group to its
 * AssembleService, merges the responses into one saveBatch call and, on success, runs
 * handleResponseData inside a transaction.
 */
package kd.hr.ptmm.business.domain.sync.impl;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.sync.SyncRequestData;
import kd.hr.ptmm.business.domain.sync.SyncTeamMemberService;
import kd.hr.ptmm.business.domain.sync.assemble.AssembleService;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.util.Asserts;

/**
 * Holds no field besides the logger, so each call works only on the data it loads itself.
 */
public class SyncTeamMemberServiceImpl implements SyncTeamMemberService {

    private static final Log LOG = LogFactory.getLog(SyncTeamMemberServiceImpl.class);

    /**
     * Builds one join request per role without a team member and one per team member group, then
     * saves them. Any failure, including a failed batch save, is logged and rethrown as a
     * KDBizException with a localized message.
     */
    @Override
    public void syncDataJoin(List<Long> teamMemberRoleIdList) {
        LOG.info("SyncTeamMemberService syncDataJoin roleList: {}", teamMemberRoleIdList);
        // Null or empty input returns before any load or remote call.
        if (CollectionUtils.isEmpty(teamMemberRoleIdList)) {
            return;
        }
        try {
            List<AssembleRequestData> requestDataList = assembleJoinRequestData(teamMemberRoleIdList);
            invokeSave(requestDataList);
        } catch (Exception exception) {
            LOG.error("SyncTeamMemberService-syncDataJoin error: ", exception);
            // The caught exception is kept as the cause, and join and quit share this error code
            // name.
            throw new KDBizException(exception, new ErrorCode("SyncTeamMemberServiceImpl.doSyncData",
                    ResManager.loadKDString("同步数据到人员发生异常，请稍后再试。", "SyncTeamMemberServiceImpl_0",
                            "hr-ptmm-business", new Object[0])));
        }
    }

    /**
     * Same flow as syncDataJoin but with quit types. Failures are wrapped the same way.
     */
    @Override
    public void syncDataQuit(List<Long> teamMemberRoleIdList) {
        LOG.info("SyncTeamMemberService syncDataQuit roleList: {}", teamMemberRoleIdList);
        if (CollectionUtils.isEmpty(teamMemberRoleIdList)) {
            return;
        }
        try {
            List<AssembleRequestData> requestDataList = assembleQuitRequestData(teamMemberRoleIdList);
            invokeSave(requestDataList);
        } catch (Exception exception) {
            LOG.error("SyncTeamMemberService-syncDataQuit error: ", exception);
            throw new KDBizException(exception, new ErrorCode("SyncTeamMemberServiceImpl.doSyncData",
                    ResManager.loadKDString("同步数据到人员发生异常，请稍后再试。", "SyncTeamMemberServiceImpl_0",
                            "hr-ptmm-business", new Object[0])));
        }
    }

    /**
     * Unlike join and quit, exceptions here are not wrapped. A RuntimeException from a failed
     * lookup, or the KDBizException for a repeated main role, reaches the caller unchanged. The
     * input list must not be null, since it is streamed directly.
     */
    @Override
    public void syncData(List<SyncRequestData> syncRequestDataListAll) {
        List<Long> personIds = syncRequestDataListAll.stream().map(SyncRequestData::getPersonId).collect(Collectors.toList());
        // The filter below calls contains on this list, so the service must return a list, not
        // null. Persons in it are logged and their requests removed.
        List<Long> departurePersonIds = PTMMServiceFactory.hrpiService.listBatchEmployeeByPerson(personIds);
        if (!CollectionUtils.isEmpty(departurePersonIds)) {
            LOG.info("SyncTeamMemberService.syncData quitPerson:{}", departurePersonIds);
        }
        List<SyncRequestData> syncRequestDataList = syncRequestDataListAll.stream().filter(
                syncRequestData -> !departurePersonIds.contains(syncRequestData.getPersonId())).collect(Collectors.toList());
        // If every request belongs to a removed person, nothing is loaded or saved.
        if (CollectionUtils.isEmpty(syncRequestDataList)) {
            return;
        }
        LOG.info("SyncTeamMemberService.syncData request: {}", syncRequestDataList);

        // Roles, employees, company employees and team members are all loaded once up front. The
        // filter helpers then pick from these arrays and throw if an id or person is missing.
        DynamicObject[] teamMemberRoleDOs = TeamMemberRoleRepository.getInstance().loadDynamicObjectArray(
                syncRequestDataList.stream().map(SyncRequestData::getTeamMemberRoleId).toArray());
        DynamicObject[] employeeDOs = getEmployees(teamMemberRoleDOs);
        DynamicObject[] cmpEmpDOs = getCmpEmps(teamMemberRoleDOs);
        DynamicObject[] teamMemberDOs = TeamMemberRepository.getInstance().loadDynamicObjectArray(
                syncRequestDataList.stream().map(SyncRequestData::getTeamMemberId).toArray());
        List<AssembleRequestData> assembleRequestDataList = new ArrayList<>(syncRequestDataList.size());

        // roles that do not belong to a team member
        supplyDissociateRole(syncRequestDataList, teamMemberRoleDOs, employeeDOs, cmpEmpDOs, assembleRequestDataList);

        // roles grouped by their team member
        syncRequestDataList.stream().filter((syncRequestData -> syncRequestData.getTeamMemberId() != null && syncRequestData.getTeamMemberId() != 0L))
                .collect(Collectors.groupingBy(SyncRequestData::getTeamMemberId)).forEach((teamMemberId, syncRequestDataTempList) -> {
                    LOG.info("SyncTeamMember.group: teamMemberId-{},data-{}", teamMemberId, syncRequestDataTempList);
                    // The first request's person stands for the whole group. The main role request
                    // uses it for the employee and company employee lookups.
                    Long personId = syncRequestDataTempList.get(0).getPersonId();
                    // Which requests count as main role operations is decided by isOperateMainRole
                    // on each request's sync type.
                    List<SyncRequestData> operateMainRoleDatas = syncRequestDataTempList.stream().filter(temp -> isOperateMainRole(temp.getSyncType()))
                            .collect(Collectors.toList());
                    // the main role may be operated only once per team member
                    if (operateMainRoleDatas.size() > 1) {
                        // Requests are saved only after every group is built, so this throw stops
                        // the whole syncData call before any save.
                        throw new KDBizException("can not operate mainrole more than once,teamMemberId: " + teamMemberId);
                    }
                    if (!CollectionUtils.isEmpty(operateMainRoleDatas)) {
                        // one request carries the main role operation together with all roles of the member
                        SyncRequestData syncRequestData = operateMainRoleDatas.get(0);
                        AssembleRequestData requestData = new AssembleRequestData();
                        requestData.setAssembleType(syncRequestData.getSyncType());
                        requestData.setTeamMemberDO(filterTeamMember(teamMemberDOs, teamMemberId));
                        requestData.setCmpEmpDO(filterCmpemp(cmpEmpDOs, personId));
                        requestData.setEmployeeDO(filterEmployee(employeeDOs, personId));
                        // Role records are collected in the group's request order. The sync types
                        // of the other requests are not used, so their changes travel inside the
                        // main role request. Example: a main role join plus two other role
                        // requests for one member give one request holding three roles.
                        List<DynamicObject> tempTeamMemberRoleDOList = new ArrayList<>(syncRequestDataTempList.size());
                        syncRequestDataTempList.stream().map(SyncRequestData::getTeamMemberRoleId)
                                .forEach(teamMemberRoleId -> tempTeamMemberRoleDOList.add(
                                        filterTeamMemberRole(teamMemberRoleDOs, teamMemberRoleId)));
                        requestData.setTeamMemberRoleDOList(tempTeamMemberRoleDOList);
                        assembleRequestDataList.add(requestData);
                    } else {
                        // joining or leaving with an existing membership also needs a type "5" request for the team member
                        if (syncRequestDataTempList.stream().map(SyncRequestData::getSyncType)
                                .anyMatch(type -> HRStringUtils.equals(type, TYPE_JOIN_OTH_ROLE)
                                        || HRStringUtils.equals(type, TYPE_QUIT_OTHER_ROLE))) {
                            // invokeSave regroups requests by type, so list position matters only
                            // among requests of the same type. Example: a group with one
                            // TYPE_JOIN_OTH_ROLE and one TYPE_QUIT_OTHER_ROLE request yields three
                            // requests: this update plus one per role.
                            AssembleRequestData requestData = new AssembleRequestData();
                            assembleRequestDataList.add(requestData);
                            // This request carries only the team member, with no role, employee or
                            // company employee.
                            requestData.setAssembleType(TYPE_UPDATE_OTH_ROLE);
                            requestData.setTeamMemberDO(filterTeamMember(teamMemberDOs, teamMemberId));
                        }
                        syncRequestDataTempList.forEach(syncRequestData -> {
                            AssembleRequestData requestData = new AssembleRequestData();
                            requestData.setAssembleType(syncRequestData.getSyncType());
                            // The id comes from each request here. Within a group it always equals
                            // the grouping key.
                            requestData.setTeamMemberDO(filterTeamMember(teamMemberDOs, syncRequestData.getTeamMemberId()));
                            requestData.setTeamMemberRoleDOList(
                                    Collections.singletonList(filterTeamMemberRole(teamMemberRoleDOs, syncRequestData.getTeamMemberRoleId())));
                            requestData.setEmployeeDO(filterEmployee(employeeDOs, syncRequestData.getPersonId()));
                            requestData.setCmpEmpDO(filterCmpemp(cmpEmpDOs, syncRequestData.getPersonId()));
                            assembleRequestDataList.add(requestData);
                        });
                    }
                });
        // Requests without a member and grouped requests go out together, so they share one batch
        // save.
        invokeSave(assembleRequestDataList);

    }

    /**
     * Adds one request per entry whose team member id is null or zero. Each request carries the
     * entry's own type, its single role, and its person's employee and company employee, but no
     * team member. Requests are appended to the caller's list in input order.
     */
    private void supplyDissociateRole(List<SyncRequestData> syncRequestDataList, DynamicObject[] teamMemberRoleDOs,
                                      DynamicObject[] employeeDOs, DynamicObject[] cmpEmpDOs, List<AssembleRequestData> assembleRequestDataList) {
        syncRequestDataList.stream().filter((syncRequestData -> syncRequestData.getTeamMemberId() == null
                        || syncRequestData.getTeamMemberId() == 0L))
                .forEach((syncRequestData -> {
                    AssembleRequestData requestData = new AssembleRequestData();
                    requestData.setCmpEmpDO(filterCmpemp(cmpEmpDOs, syncRequestData.getPersonId()));
                    requestData.setEmployeeDO(filterEmployee(employeeDOs, syncRequestData.getPersonId()));
                    requestData.setTeamMemberDO(null);
                    requestData.setTeamMemberRoleDOList(
                            Collections.singletonList(filterTeamMemberRole(teamMemberRoleDOs, syncRequestData.getTeamMemberRoleId())));
                    requestData.setAssembleType(syncRequestData.getSyncType());
                    assembleRequestDataList.add(requestData);
                }));
    }

    /**
     * Builds the assemble requests for joining roles.
     *
     * @param teamMemberRoleIdList team member role ids
     * @return data
     */
    private List<AssembleRequestData> assembleJoinRequestData(List<Long> teamMemberRoleIdList) {
        // Each loaded role's teammember field decides whether it is handled on its own or grouped
        // with other roles of the same member.
        DynamicObject[] teamMemberRoleDOs = TeamMemberRoleRepository.getInstance().loadDynamicObjectArray(teamMemberRoleIdList.toArray());
        DynamicObject[] employeeDOs = getEmployees(teamMemberRoleDOs);
        DynamicObject[] cmpEmpDOs = getCmpEmps(teamMemberRoleDOs);
        List<AssembleRequestData> requestDataList = new ArrayList<>(teamMemberRoleIdList.size());

        // roles without a team member
        Arrays.stream(teamMemberRoleDOs).filter(dynamicObject -> dynamicObject.get("teammember") == null).forEach(dynamicObject -> {
            // With no team member to read from, the person comes from the role itself.
            long personId = dynamicObject.getDynamicObject("person").getLong("id");
            DynamicObject cmpEmpDO = filterCmpemp(cmpEmpDOs, personId);
            DynamicObject employeeDO = filterEmployee(employeeDOs, personId);
            AssembleRequestData requestData = new AssembleRequestData();
            requestDataList.add(requestData);
            requestData.setTeamMemberRoleDOList(Collections.singletonList(dynamicObject));
            requestData.setCmpEmpDO(cmpEmpDO);
            requestData.setEmployeeDO(employeeDO);
            // Always an other-role join here. The isteammainrole flag is not checked for roles
            // without a member.
            requestData.setAssembleType(TYPE_JOIN_OTH_ROLE);
        });

        // roles grouped by team member
        Arrays.stream(teamMemberRoleDOs).filter(dynamicObject -> dynamicObject.get("teammember") != null)
                .collect(Collectors.groupingBy(dy -> dy.getDynamicObject("teammember").getLong("id")))
                .forEach((teamMemberId, teamMemberRoleDOList) -> {
                    // Team members are loaded from the group's roles. Every role in the group
                    // points at the same id, so the lookup below finds that one record.
                    DynamicObject[] teamMemberDOs = getTeamMemberDOs(teamMemberRoleDOList.toArray(new DynamicObject[0]));
                    DynamicObject teamMember = filterTeamMember(teamMemberDOs, teamMemberId);
                    // filterTeamMember already throws when the id is missing and returns null only
                    // for id 0. This assert adds a check only when assertions are enabled with
                    // -ea.
                    assert teamMember != null;
                    // The person comes from the team member, not the roles, so the employee and
                    // company employee lookups use the member's person.
                    long personId = teamMember.getLong("person.id");

                    AssembleRequestData requestData = new AssembleRequestData();
                    requestDataList.add(requestData);
                    requestData.setTeamMemberDO(teamMember);
                    requestData.setTeamMemberRoleDOList(teamMemberRoleDOList);
                    requestData.setEmployeeDO(filterEmployee(employeeDOs, personId));
                    requestData.setCmpEmpDO(filterCmpemp(cmpEmpDOs, personId));

                    // One main role makes the whole group a main role join. Example: roles A
                    // (isteammainrole true) and B (false) of member 7 give one TYPE_JOIN_MAIN_ROLE
                    // request holding both roles.
                    if (teamMemberRoleDOList.stream().anyMatch(dynamicObject -> dynamicObject.getBoolean("isteammainrole"))) {
                        requestData.setAssembleType(TYPE_JOIN_MAIN_ROLE);
                    } else {
                        requestData.setAssembleType(TYPE_JOIN_OTH_ROLE);
                    }
                });
        return requestDataList;
    }

    /**
     * Builds the assemble requests for leaving roles.
     *
     * @param teamMemberRoleIdList team member role ids
     * @return data
     */
    private List<AssembleRequestData> assembleQuitRequestData(List<Long> teamMemberRoleIdList) {
        // Mirrors assembleJoinRequestData. Only the request types differ.
        DynamicObject[] teamMemberRoleDOs = TeamMemberRoleRepository.getInstance().loadDynamicObjectArray(teamMemberRoleIdList.toArray());
        DynamicObject[] employeeDOs = getEmployees(teamMemberRoleDOs);
        DynamicObject[] cmpEmpDOs = getCmpEmps(teamMemberRoleDOs);
        // Capacity is the id count shifted left by 2, e.g. 3 ids reserve 12 slots. The list still
        // grows if needed.
        List<AssembleRequestData> requestDataList = new ArrayList<>(teamMemberRoleIdList.size() << 2);

        // roles without a team member
        Arrays.stream(teamMemberRoleDOs).filter(dynamicObject -> dynamicObject.get("teammember") == null).forEach(dynamicObject -> {
            long personId = dynamicObject.getDynamicObject("person").getLong("id");
            DynamicObject cmpEmpDO = filterCmpemp(cmpEmpDOs, personId);
            DynamicObject employeeDO = filterEmployee(employeeDOs, personId);
            AssembleRequestData requestData = new AssembleRequestData();
            requestDataList.add(requestData);
            requestData.setTeamMemberRoleDOList(Collections.singletonList(dynamicObject));
            requestData.setCmpEmpDO(cmpEmpDO);
            requestData.setEmployeeDO(employeeDO);
            requestData.setAssembleType(TYPE_QUIT_OTHER_ROLE);
        });

        // roles grouped by team member
        Arrays.stream(teamMemberRoleDOs).filter(dynamicObject -> dynamicObject.get("teammember") != null)
                .collect(Collectors.groupingBy(dy -> dy.getDynamicObject("teammember").getLong("id")))
                .forEach((teamMemberId, teamMemberRoleDOList) -> {
                    DynamicObject[] teamMemberDOs = getTeamMemberDOs(teamMemberRoleDOList.toArray(new DynamicObject[0]));
                    DynamicObject teamMember = filterTeamMember(teamMemberDOs, teamMemberId);
                    assert teamMember != null;
                    long personId = teamMember.getLong("person.id");

                    AssembleRequestData requestData = new AssembleRequestData();
                    requestDataList.add(requestData);
                    requestData.setTeamMemberDO(teamMember);
                    requestData.setTeamMemberRoleDOList(teamMemberRoleDOList);
                    requestData.setEmployeeDO(filterEmployee(employeeDOs, personId));
                    requestData.setCmpEmpDO(filterCmpemp(cmpEmpDOs, personId));

                    // Any main role in the group turns the whole group into a single main role
                    // quit.
                    if (teamMemberRoleDOList.stream().anyMatch(dynamicObject -> dynamicObject.getBoolean("isteammainrole"))) {
                        requestData.setAssembleType(TYPE_QUIT_MAIN_ROLE);
                    } else {
                        requestData.setAssembleType(TYPE_QUIT_OTHER_ROLE);
                    }
                });
        return requestDataList;
    }


    /**
     * Assembles the requests and saves them in batch.
     *
     * @param requestDataList requestList
     */
    private void invokeSave(List<AssembleRequestData> requestDataList) {
        // An empty list ends here, so no saveBatch call is made and nothing is written back.
        if (CollectionUtils.isEmpty(requestDataList)) {
            return;
        }
        LOG.info("SyncTeamMember.assembleRequestData:{}", requestDataList);
        List<AssembleResponseData> responseDataList = new ArrayList<>();
        // Collectors.groupingBy rejects a null key, so every request must carry a type. Each group
        // keeps its requests in list order, but the resulting map gives no order between types.
        requestDataList.stream().collect(Collectors.groupingBy(AssembleRequestData::getAssembleType)).forEach((assembleType, requestList) -> {
            AssembleService instance = AssembleService.getInstance(assembleType);
            // A type with no AssembleService instance is skipped without error, so its requests
            // add nothing to the save.
            if (Objects.isNull(instance)) {
                return;
            }
            responseDataList.addAll(instance.assembleData(requestList));
        });

        LOG.info("SyncTeamMember.assembleResponseData:{}", responseDataList);

        Map<String, Object> param = formatResponseData(responseDataList);
        LOG.info("SyncTeamMemberService.saveBatch param: {}", param);
        // All kinds of data go out in one saveBatch call built by formatResponseData.
        Map<String, Object> map = PTMMServiceFactory.hrpiService.saveBatch(param);
        LOG.info("SyncTeamMemberService.saveBatch result: {}", map);
        // The success flag is unboxed directly. On failure, a first result with code "501" is
        // logged as already saved and returns without write-back. Any other failure throws with
        // the whole result map.
        if (!(Boolean) map.get("success")) {
            List<Map<String, Object>> resultData = (List<Map<String, Object>>) map.get("data");
            if (!CollectionUtils.isEmpty(resultData) && HRStringUtils.equals(String.valueOf(resultData.get(0).get("code")), "501")) {
                LOG.info("SyncTeamMemberService hasBeenSaved");
                return;
            }
            throw new KDBizException("syncService error: " + map);
        }
        // Write-back runs only after saveBatch reports success.
        handleResponseData(responseDataList);
    }

    /**
     * Writes the saved references back to the team member and role records.
     *
     * @param responseDataList responseDataList
     */
    private void handleResponseData(List<AssembleResponseData> responseDataList) {
        // Both saves run in one required transaction named SyncTeamMember. An exception is logged
        // and marks the transaction for rollback instead of propagating, so the caller returns
        // normally even when write-back fails.
        try (TXHandle txHandle = TX.required("SyncTeamMember")) {
            try {
                List<DynamicObject> teamMemberDOList = new ArrayList<>();
                List<DynamicObject> teamMemberRoleDOList = new ArrayList<>();
                responseDataList.forEach(responseData -> {
                    // The pair maps a team member (left) to its saved depemp record (right).
                    Pair<DynamicObject, DynamicObject> member2DepEmpMapping = responseData.getMember2DepEmpMapping();
                    if (Objects.nonNull(member2DepEmpMapping)) {
                        DynamicObject teamMemberDO = member2DepEmpMapping.getLeft();
                        // Records are changed in memory first and saved together in one batch
                        // below.
                        teamMemberDO.set("depemp", member2DepEmpMapping.getRight());
                        teamMemberDOList.add(teamMemberDO);
                    }
                    Map<DynamicObject, DynamicObject> memberRole2PersonRoleMap = responseData.getMemberRole2PersonRoleMap();
                    if (Objects.nonNull(memberRole2PersonRoleMap)) {
                        // Each role key receives its mapped person role as personrolerel.
                        memberRole2PersonRoleMap.forEach((memberRole, personRole) -> {
                            memberRole.set("personrolerel", personRole);
                            teamMemberRoleDOList.add(memberRole);
                        });
                    }
                });
                if (!teamMemberDOList.isEmpty()) {
                    // Team members are saved before roles. Each save is skipped when its list is
                    // empty.
                    TeamMemberRepository.getInstance().save(teamMemberDOList.toArray(teamMemberDOList.toArray(new DynamicObject[0])));
                }
                if (!teamMemberRoleDOList.isEmpty()) {
                    TeamMemberRoleRepository.getInstance().save(teamMemberRoleDOList.toArray(new DynamicObject[0]));
                }
            } catch (Exception exception) {
                LOG.error("SyncTeamMemberService.updateOurTable error: ", exception);
                txHandle.markRollback();
            }
        }
    }

    /**
     * Builds the batch save parameter from the assembled data.
     *
     * @param responseDataList responseDataList
     * @return data
     */
    private Map<String, Object> formatResponseData(List<AssembleResponseData> responseDataList) {
        // Holds up to four entries, one per non-empty kind, always in this order: depemp, person
        // role, project member, project member record.
        List<Map<String, Object>> hisDynParam = new ArrayList<>(4);
        DynamicObjectCollection depEmpCollection = new DynamicObjectCollection();
        DynamicObjectCollection personRoleCollection = new DynamicObjectCollection();
        DynamicObjectCollection projectMemberCollection = new DynamicObjectCollection();
        DynamicObjectCollection projectMemberRecordCollection = new DynamicObjectCollection();
        // Null single records and null or empty lists are skipped, so a kind with no data adds no
        // entry. Example: two responses, each with one depemp and a two-item person role list,
        // give data = [{hisDyns: 2 depemps}, {hisDyns: 4 person roles}].
        responseDataList.forEach(responseData -> {
            if (Objects.nonNull(responseData.getDepEmpDO())) {
                depEmpCollection.add(responseData.getDepEmpDO());
            }
            if (!CollectionUtils.isEmpty(responseData.getPersonRoleDOList())) {
                personRoleCollection.addAll(responseData.getPersonRoleDOList());
            }
            if (Objects.nonNull(responseData.getProjectMemberDO())) {
                projectMemberCollection.add(responseData.getProjectMemberDO());
            }
            if (!CollectionUtils.isEmpty(responseData.getProjectMemberRecordDOList())) {
                projectMemberRecordCollection.addAll(responseData.getProjectMemberRecordDOList());
            }
        });
        if (!CollectionUtils.isEmpty(depEmpCollection)) {
            hisDynParam.add(formHisDynData(depEmpCollection));
        }
        if (!CollectionUtils.isEmpty(personRoleCollection)) {
            hisDynParam.add(formHisDynData(personRoleCollection));
        }
        if (!CollectionUtils.isEmpty(projectMemberCollection)) {
            hisDynParam.add(formHisDynData(projectMemberCollection));
        }
        if (!CollectionUtils.isEmpty(projectMemberRecordCollection)) {
            hisDynParam.add(formHisDynData(projectMemberRecordCollection));
        }

        Asserts.notNull(hisDynParam, "data");
        Map<String, Object> param = Maps.newHashMapWithExpectedSize(4);
        // Each call draws a new eventId from ID.genLongId. caller is fixed to hfps and
        // mustAllSuccess to true.
        param.put("caller", "hfps");
        param.put("mustAllSuccess", Boolean.TRUE);
        param.put("eventId", ID.genLongId());
        param.put("data", hisDynParam);
        return param;
    }

    /**
     * Wraps a collection as the single-key map {hisDyns: data}. Returns null for an empty
     * collection, which formatResponseData never passes because it checks first.
     */
    private Map<String, Object> formHisDynData(DynamicObjectCollection data) {
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(1);
        map.put("hisDyns", data);
        return map;
    }


    /**
     * Linear search of the loaded roles by id. It is used only on syncData paths, where the
     * RuntimeException for a missing id reaches the caller unwrapped.
     */
    private DynamicObject filterTeamMemberRole(DynamicObject[] teamMemberRoleDOs, long memberRoleId) {
        return Arrays.stream(teamMemberRoleDOs).filter(dynamicObject -> memberRoleId == dynamicObject.getLong("id")).findFirst()
                .orElseThrow(() -> new RuntimeException("not find teamMemberRole, memberRoleId: " + memberRoleId));
    }

    /**
     * Id 0 means no team member and returns null. Any other id must be in the array, or a
     * RuntimeException is thrown.
     */
    private DynamicObject filterTeamMember(DynamicObject[] teamMemberDOs, long teamMemberId) {
        if (teamMemberId == 0L) {
            return null;
        }
        return Arrays.stream(teamMemberDOs).filter(teamMemberDO -> teamMemberId == teamMemberDO.getLong("id")).findFirst()
                .orElseThrow(() -> new RuntimeException("not find teamMember, teamMemberId: " + teamMemberId));
    }

    /**
     * Matches on the employee's person id and returns the first match in array order. A person
     * with no loaded employee throws.
     */
    private DynamicObject filterEmployee(DynamicObject[] employees, long personId) {
        return Arrays.stream(employees).filter(employee -> employee.getDynamicObject("person").getLong("id") == personId)
                .findFirst().orElseThrow(() -> new RuntimeException("no find employee, personId: " + personId));
    }

    /**
     * Same matching as filterEmployee, applied to the company employee records.
     */
    private DynamicObject filterCmpemp(DynamicObject[] cmpemps, long personId) {
        return Arrays.stream(cmpemps).filter(cmpemp -> cmpemp.getDynamicObject("person").getLong("id") == personId)
                .findFirst().orElseThrow(() -> new RuntimeException("no find cmpemp, personId: " + personId));
    }

    /**
     * Company employee ids come from the cmpemp_id of each role's primary work relation. When a
     * person has no primary relation, the returned empty map has no cmpemp_id, so get returns null
     * and toString throws.
     */
    private DynamicObject[] getCmpEmps(DynamicObject[] teamMemberRoleDOList) {
        List<Map<String, Object>> workExperiences = getWorkExperiences(teamMemberRoleDOList);
        List<Object> cmpempIds = workExperiences.stream().map(we -> Long.parseLong(we.get("cmpemp_id").toString()))
                .collect(Collectors.toList());
        // Only the person field is selected, which is all filterCmpemp reads. A person with
        // several roles yields repeated ids, which the in filter matches once.
        HRBaseServiceHelper cmpempHelper = new HRBaseServiceHelper("hrpi_cmpemp");
        return cmpempHelper.query("person", new QFilter("id", "in", cmpempIds).toArray());
    }

    /**
     * Works like getCmpEmps but reads employee_id and queries hrpi_employee. Each call repeats the
     * per-role relation lookup, so building requests calls listEmpposorgrels twice per role.
     */
    private DynamicObject[] getEmployees(DynamicObject[] teamMemberRoleDOList) {
        List<Map<String, Object>> workExperiences = getWorkExperiences(teamMemberRoleDOList);
        List<Long> employeeIds = workExperiences.stream().map(we -> Long.parseLong(we.get("employee_id").toString()))
                .collect(Collectors.toList());
        HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
        return employeeHelper.query("person", new QFilter("id", "in", employeeIds).toArray());
    }

    /**
     * Produces one entry per role, not per person: a person with three roles gets three identical
     * lookups and maps. Roles whose lookup returns null are dropped, so the list can be shorter
     * than the input.
     */
    private List<Map<String, Object>> getWorkExperiences(DynamicObject[] teamMemberRoleDOList) {
        // primary work relation of each role's person, or an empty map if there is none
        return Arrays.stream(teamMemberRoleDOList)
                .map(teamMemberRoleDO -> getLongFromDO(teamMemberRoleDO, "person"))
                .map(PTMMServiceFactory.hrpiService::listEmpposorgrels)
                .filter(Objects::nonNull)
                .map(resultList -> {
                    // isprimary is compared through toString, so both the number 1 and the string
                    // "1" count. If several relations are primary, findAny may return any of them.
                    Optional<Map<String, Object>> primaryRelation = resultList.stream()
                            .filter(Objects::nonNull)
                            .filter(resultMap -> {
                                Object isPrimary = resultMap.get("isprimary");
                                return isPrimary != null && isPrimary.toString().equals("1");
                            }).findAny();
                    return primaryRelation.orElseGet(HashMap::new);
                })
                .collect(Collectors.toList());
    }

    /**
     * Takes one id per role through getLongFromDO. Within a group, all ids point at the same
     * member.
     */
    private DynamicObject[] getTeamMemberDOs(DynamicObject[] teamMemberRoleDOList) {
        return TeamMemberRepository.getInstance().loadDynamicObjectArray(Arrays.stream(teamMemberRoleDOList)
                .map(teamMemberRoleDO -> getLongFromDO(teamMemberRoleDO, "teammember")).toArray());
    }

    /**
     * Reads a reference either as a loaded DynamicObject, taking its id, or as a raw value parsed
     * with Long.parseLong. A null value becomes the text "null", and parsing it throws
     * NumberFormatException.
     */
    private long getLongFromDO(DynamicObject dynamicObject, String property) {
        Object obj = dynamicObject.get(property);
        if (obj instanceof DynamicObject) {
            return ((DynamicObject) obj).getLong("id");
        } else {
            return Long.parseLong(String.valueOf(obj));
        }
    }

}

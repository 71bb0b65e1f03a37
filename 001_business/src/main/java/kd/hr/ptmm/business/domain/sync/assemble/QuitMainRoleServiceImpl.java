/*
 * Handles leaving the main role: each response carries the invalidated dep-emp, the invalidated
 * project member, and one invalidated person-role relation and project-member record per
 * team-member role. A first pass gathers ids across the whole batch and loads each kind of object
 * with one lookup. A second pass matches the loaded objects back to each request and hands them to
 * the inherited invalid* helpers. Responses follow request order, one per request.
 */
package kd.hr.ptmm.business.domain.sync.assemble;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;

import org.apache.http.util.Asserts;

public class QuitMainRoleServiceImpl extends AbsAssembleServiceImpl {

    @Override
    public List<AssembleResponseData> assembleData(List<AssembleRequestData> requestDataList) {
        super.assembleData(requestDataList);
        List<AssembleResponseData> responseDataList = new ArrayList<>(requestDataList.size());

        DynamicObject[] depEmpDOs = getDepEmpDOs(requestDataList);
        DynamicObject[] projectMemberDOs = getProjectMemberDOs(requestDataList);
        List<Long> personRoleRelIds = new ArrayList<>();
        List<Long> teamMemberRoleIds = new ArrayList<>();
        requestDataList.forEach(requestData -> {
            List<DynamicObject> teamMemberRoleDOList = requestData.getTeamMemberRoleDOList();
            // Ids from all requests go into one list, so the relations and records are each
            // fetched in a single query below.
            personRoleRelIds.addAll(teamMemberRoleDOList.stream().map(memberRoleDO -> memberRoleDO.getDynamicObject("personrolerel").getLong("id")).collect(Collectors.toList()));
            teamMemberRoleIds.addAll(teamMemberRoleDOList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        });
        DynamicObject[] personRoleRelDOs = queryPersonRoleRels(personRoleRelIds);
        DynamicObject[] projectMemberRecordDOs = queryProjectMemberRecords(teamMemberRoleIds);

        requestDataList.forEach(requestData -> {
            AssembleResponseData responseData = new AssembleResponseData();
            DynamicObject teamMemberDO = requestData.getTeamMemberDO();
            DynamicObject depEmpDO = filterDepEmp(depEmpDOs, teamMemberDO);
            List<DynamicObject> teamMemberRoleDOList = requestData.getTeamMemberRoleDOList();
            DynamicObject newDepEmpDO = invalidDepEmpDO(depEmpDO, teamMemberDO);
            responseData.setDepEmpDO(newDepEmpDO);

            DynamicObject projectMemberDO = filterProjectMember(projectMemberDOs, teamMemberDO);
            // A missing project member stops the whole batch with IllegalStateException, and the
            // responses built for earlier requests are lost with it.
            Asserts.notNull(projectMemberDO, "projectMemberDO");
            DynamicObject newProjectMemberDO = invalidProjectMemberDO(projectMemberDO, teamMemberDO);
            responseData.setProjectMemberDO(newProjectMemberDO);

            // 停用该成员岗位关联的人员岗位、项目成员记录
            List<DynamicObject> personRoleRelDOList = new ArrayList<>(teamMemberRoleDOList.size());
            List<DynamicObject> projectMemberRecordList = new ArrayList<>(teamMemberRoleDOList.size());
            teamMemberRoleDOList.forEach(teamMemberRoleDO -> {
                DynamicObject personRoleRelDO = filterPersonRoleRel(personRoleRelDOs, teamMemberRoleDO);
                // Unlike the other-role quit flow, the matched relation is passed on without a
                // null check, and each role adds exactly one entry to both lists.
                personRoleRelDOList.add(invalidPersonRoleRelDO(personRoleRelDO, teamMemberRoleDO));
                DynamicObject projectMemberRecord = filterProjectMemberRecord(projectMemberRecordDOs, teamMemberRoleDO);
                projectMemberRecordList.add(invalidProjectMemberRecordDO(projectMemberRecord, teamMemberRoleDO));
            });
            responseData.setPersonRoleDOList(personRoleRelDOList);
            responseData.setProjectMemberRecordDOList(projectMemberRecordList);
            responseDataList.add(responseData);
        });
        return responseDataList;
    }

    /**
     * Collects one depemp id per request, in request order, and loads them in one query. A team
     * member without depemp throws IllegalStateException, and a null team member throws
     * NullPointerException.
     */
    private DynamicObject[] getDepEmpDOs(List<AssembleRequestData> requestDataList) {
        List<Long> depEmpIdList = requestDataList.stream().map(requestData -> {
            DynamicObject teamMemberDO = requestData.getTeamMemberDO();
            DynamicObject depEmpDO = teamMemberDO.getDynamicObject("depemp");
            Asserts.notNull(depEmpDO, "depEmpDO");
            return depEmpDO.getLong("id");
        }).collect(Collectors.toList());
        return queryDepEmpDOs(depEmpIdList);
    }

}

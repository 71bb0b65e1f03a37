/*
 * Handles leaving a secondary role: for each request it returns a response with the invalidated
 * person-role relations and project-member records of that request's team-member roles. Relation
 * and record ids from the whole batch are collected first and loaded with one query each. Each
 * role is then matched against those arrays and passed to the inherited invalid* helpers. The
 * dep-emp and project-member fields stay null, and responses follow request order.
 */
package kd.hr.ptmm.business.domain.sync.assemble;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;

public class QuitOtherRoleServiceImpl extends AbsAssembleServiceImpl {

    @Override
    public List<AssembleResponseData> assembleData(List<AssembleRequestData> requestDataList) {
        super.assembleData(requestDataList);
        List<AssembleResponseData> responseDataList = new ArrayList<>(requestDataList.size());
        List<Long> personRoleRelIds = new ArrayList<>();
        List<Long> teamMemberRoleIds = new ArrayList<>();
        requestDataList.forEach(requestData -> {
            List<DynamicObject> teamMemberRoleDOList = requestData.getTeamMemberRoleDOList();
            // The id is read through the path personrolerel.id on the role itself, rather than by
            // fetching the reference object first.
            personRoleRelIds.addAll(teamMemberRoleDOList.stream().map(memberRoleDO -> memberRoleDO.getLong("personrolerel.id")).collect(Collectors.toList()));
            teamMemberRoleIds.addAll(teamMemberRoleDOList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        });
        DynamicObject[] personRoleRelDOs = queryPersonRoleRels(personRoleRelIds);
        DynamicObject[] projectMemberRecordDOs = queryProjectMemberRecords(teamMemberRoleIds);

        requestDataList.forEach(requestData -> {
            AssembleResponseData responseData = new AssembleResponseData();
            List<DynamicObject> teamMemberRoleDOList = requestData.getTeamMemberRoleDOList();
            // 停用该成员岗位关联的人员岗位
            List<DynamicObject> personRoleRelDOList = new ArrayList<>(teamMemberRoleDOList.size());
            List<DynamicObject> projectMemberRecordList = new ArrayList<>(teamMemberRoleDOList.size());
            teamMemberRoleDOList.forEach(teamMemberRoleDO -> {
                DynamicObject personRoleRelDO = filterPersonRoleRel(personRoleRelDOs, teamMemberRoleDO);
                // Roles whose relation is not among the loaded ones are skipped, so the
                // person-role list can be shorter than the role list, while the record list gets
                // one entry per role.
                if (Objects.nonNull(personRoleRelDO)) {
                    personRoleRelDOList.add(invalidPersonRoleRelDO(personRoleRelDO, teamMemberRoleDO));
                }
                DynamicObject projectMemberRecordDO = filterProjectMemberRecord(projectMemberRecordDOs, teamMemberRoleDO);
                projectMemberRecordList.add(invalidProjectMemberRecordDO(projectMemberRecordDO, teamMemberRoleDO));
            });
            responseData.setPersonRoleDOList(personRoleRelDOList);
            responseData.setProjectMemberRecordDOList(projectMemberRecordList);
            responseDataList.add(responseData);
        });
        return responseDataList;
    }
}

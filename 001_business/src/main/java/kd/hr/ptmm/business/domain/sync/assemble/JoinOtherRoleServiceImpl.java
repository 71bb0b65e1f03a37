/*
 * Builds, for each join request, one response with the person roles and project-member records
 * made from that request's team-member roles. A person role is made only when the team member and
 * its depemp reference exist, and it is also stored in a map keyed by its source role. A
 * project-member record is made for every role. The dep-emp and project-member fields of the
 * response stay null.
 */
package kd.hr.ptmm.business.domain.sync.assemble;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;

public class JoinOtherRoleServiceImpl extends AbsAssembleServiceImpl {

    @Override
    public List<AssembleResponseData> assembleData(List<AssembleRequestData> assembleRequestDataList) {
        // The base-class call runs first, but its returned list is not used; the result comes only
        // from the list built below.
        super.assembleData(assembleRequestDataList);
        List<AssembleResponseData> responseDataList = new ArrayList<>(assembleRequestDataList.size());
        assembleRequestDataList.forEach(requestData -> {
            AssembleResponseData responseData = new AssembleResponseData();
            List<DynamicObject> teamMemberRoleDOList = requestData.getTeamMemberRoleDOList();
            // A null role list throws NullPointerException here.
            List<DynamicObject> personRoleDOList = new ArrayList<>(teamMemberRoleDOList.size());
            Map<DynamicObject, DynamicObject> memberRole2PersonRoleMap = Maps.newHashMapWithExpectedSize(teamMemberRoleDOList.size());
            List<DynamicObject> projectMemberRecordList = new ArrayList<>(teamMemberRoleDOList.size());
            DynamicObject teamMemberDO = requestData.getTeamMemberDO();
            teamMemberRoleDOList.forEach(memberRoleDO -> {
                // 生成人员岗位关系
                if (Objects.nonNull(teamMemberDO) && Objects.nonNull(teamMemberDO.getDynamicObject("depemp"))) {
                    DynamicObject personRoleDO = generatePersonRoleDO(memberRoleDO, teamMemberDO.getDynamicObject("depemp"), requestData.getEmployeeDO(), requestData.getCmpEmpDO());
                    personRoleDOList.add(personRoleDO);
                    // 绑定成员岗位与人员岗位映射，供后续流程使用
                    memberRole2PersonRoleMap.put(memberRoleDO, personRoleDO);
                }
                // A record is built for every role, even when no person role was made, so the
                // record list has one entry per role while the person-role list may be shorter.
                DynamicObject projectMemberRecord = generateProjectMemberRecord(memberRoleDO, requestData.getEmployeeDO());
                projectMemberRecordList.add(projectMemberRecord);
            });
            responseData.setMemberRole2PersonRoleMap(memberRole2PersonRoleMap);
            responseData.setPersonRoleDOList(personRoleDOList);
            responseData.setProjectMemberRecordDOList(projectMemberRecordList);
            responseDataList.add(responseData);
        });
        return responseDataList;
    }


}

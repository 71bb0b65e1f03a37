/*
 * Handles a member joining with the main role by building a full set of new HRPI records per
 * request. A dep emp comes first, then a project member linked to it, then for each team member
 * role one person role and one project member record, all sharing the request's employee and
 * cmpemp. Each request yields one response in input order. The response also maps the team member
 * to its dep emp and each member role to its person role, so callers can link the new records back
 * to their sources.
 */
package kd.hr.ptmm.business.domain.sync.assemble;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;

import org.apache.commons.lang3.tuple.Pair;

public class JoinMainRoleServiceImpl extends AbsAssembleServiceImpl {

    @Override
    public List<AssembleResponseData> assembleData(List<AssembleRequestData> assembleRequestDataList) {
        // The base call only checks that the list is non-empty, throwing otherwise; its null
        // return is ignored.
        super.assembleData(assembleRequestDataList);

        List<AssembleResponseData> responseDataList = new ArrayList<>(assembleRequestDataList.size());
        assembleRequestDataList.forEach(requestData -> {
            AssembleResponseData responseData = new AssembleResponseData();
            // 团队成员下的团队成员角色
            List<DynamicObject> teamMemberRoleDOList = requestData.getTeamMemberRoleDOList();
            // 1.生成任职经历
            DynamicObject depEmpDO = this.generateDepEmpDO(requestData.getTeamMemberDO(), requestData.getEmployeeDO(), requestData.getCmpEmpDO());
            responseData.setDepEmpDO(depEmpDO);
            responseData.setMember2DepEmpMapping(Pair.of(requestData.getTeamMemberDO(), depEmpDO));

            // 2、生成项目成员对象
            DynamicObject projectMemberDO = this.generateHrpiProjectMemberDO(requestData.getTeamMemberDO(), requestData.getEmployeeDO(), requestData.getCmpEmpDO(), depEmpDO);
            responseData.setProjectMemberDO(projectMemberDO);

            // 3.人员岗兼职
            List<DynamicObject> personRoleDOList = new ArrayList<>(teamMemberRoleDOList.size());
            // Keys are the member role objects themselves, so a caller looks up a person role with
            // the same role instance it passed in.
            Map<DynamicObject, DynamicObject> memberRole2PersonRoleMap = Maps.newHashMapWithExpectedSize(teamMemberRoleDOList.size());
            // 4、创建项目成员角色历史
            List<DynamicObject> projectMemberRecordList = new ArrayList<>(teamMemberRoleDOList.size());

            // The role list must be non-null; an empty list still yields a dep emp and project
            // member, but with empty person role and record lists.
            teamMemberRoleDOList.forEach(memberRoleDO -> {
                DynamicObject personRoleDO = this.generatePersonRoleDO(memberRoleDO, depEmpDO, requestData.getEmployeeDO(), requestData.getCmpEmpDO());
                personRoleDOList.add(personRoleDO);
                memberRole2PersonRoleMap.put(memberRoleDO, personRoleDO);

                DynamicObject projectMemberRecord = this.generateProjectMemberRecord(memberRoleDO, requestData.getEmployeeDO());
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

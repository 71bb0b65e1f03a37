/*
 * Loads the project members for the whole batch once and matches one to each request's team
 * member. Each response holds only the project member returned by updateProjectMemberOthRole.
 */
package kd.hr.ptmm.business.domain.sync.assemble;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;

public class UpdateRoleServiceImpl extends AbsAssembleServiceImpl {

    @Override
    public List<AssembleResponseData> assembleData(List<AssembleRequestData> assembleRequestDataList) {
        super.assembleData(assembleRequestDataList);
        List<AssembleResponseData> responseDataList = new ArrayList<>(assembleRequestDataList.size());
        DynamicObject[] projectMemberDOs = getProjectMemberDOs(assembleRequestDataList);
        assembleRequestDataList.forEach(assembleRequestData -> {
            DynamicObject teamMemberDO = assembleRequestData.getTeamMemberDO();
            // A request without a team member throws NullPointerException and aborts the batch.
            Objects.requireNonNull(teamMemberDO);
            // 查询项目成员
            DynamicObject projectMemberDO = filterProjectMember(projectMemberDOs, teamMemberDO);
            // 无对应项目成员时跳过
            if (Objects.isNull(projectMemberDO)) {
                // A skipped request adds no response, so the result can be shorter than the input
                // and its positions no longer line up with the requests.
                return;
            }
            DynamicObject newProjectMemberDO = updateProjectMemberOthRole(projectMemberDO, teamMemberDO);
            AssembleResponseData responseData = new AssembleResponseData();
            responseData.setProjectMemberDO(newProjectMemberDO);
            responseDataList.add(responseData);
        });
        return responseDataList;
    }
}

/*
 * Finds the child project teams under one org team. The repository first looks up the team's
 * structure long number by its id. It then queries the child records under that long number, and
 * the org team id of each child record is returned as a list.
 */
package kd.hr.ptmm.business.domain.service.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.ptmm.business.domain.repository.AdminOrgStructureRepository;
import kd.hr.ptmm.business.domain.service.IAdminOrgStructureService;

/**
 * 行政组织结构服务实现
 */
public class AdminOrgStructureServiceImpl implements IAdminOrgStructureService {
    private static final AdminOrgStructureRepository ADMIN_ORG_STRUCTURE_REPOSITORY =
            AdminOrgStructureRepository.getInstance();
    private static final Log log = LogFactory.getLog(AdminOrgStructureServiceImpl.class);

    @Override
    public List<Long> listProjectTeamChildIdsById(long id) {
        log.info("listProjectTeamChildIdsById_param_id:{}",id);
        DynamicObject projectTeam = ADMIN_ORG_STRUCTURE_REPOSITORY.getStructLongNumberByOTId(id);
        // When no record matches the id, this returns an immutable empty list rather than null,
        // and no child query is made.
        if(HRObjectUtils.isEmpty(projectTeam)){
            return Collections.emptyList();
        }

        String structLongNumber = projectTeam.getString("structlongnumber");
        log.info("listProjectTeamChildIdsById_param_structLongNumber:{}",structLongNumber);
        DynamicObject[] childProjectTeams = ADMIN_ORG_STRUCTURE_REPOSITORY.queryProjectTeamChildIdsBy(structLongNumber);
        // One id is taken per returned row, in repository order, and duplicates are kept. An empty
        // query result yields an empty list.
        List<Long> childTeamIds = Arrays.stream(childProjectTeams)
                .map(obj -> obj.getLong("orgteam.id"))
                .collect(Collectors.toList());
        log.info("listProjectTeamChildIdsById_param_childTeamIds:{}",childTeamIds);
        return childTeamIds;
    }
}

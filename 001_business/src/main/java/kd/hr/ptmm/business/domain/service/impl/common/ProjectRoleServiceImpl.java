/*
 * Reads project roles by id through the shared ProjectRoleRepository instance. The superroles and
 * isdutypers fields are loaded for both the single lookup and the batch lookup.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ptmm.business.domain.repository.ProjectRoleRepository;
import kd.hr.ptmm.business.domain.service.common.IProjectRoleService;

public class ProjectRoleServiceImpl implements IProjectRoleService {

    private static ProjectRoleRepository projectRoleRepository = ProjectRoleRepository.getInstance();

    @Override
    public DynamicObject getProjectRoleById(final long id) {
        return projectRoleRepository.queryOne("superroles,isdutypers", new QFilter[]{new QFilter("id", "=", id)});
    }

    @Override
    public DynamicObject[] listProjectRoleById(final Collection<Long> ids) {
        // id is selected here, unlike the single lookup, so callers can key the results, as
        // WorkRoleHrServiceImpl does with its superroles map.
        return projectRoleRepository.queryOriginalArray("id,superroles,isdutypers", new QFilter[]{new QFilter("id", "in", ids)});
    }
}

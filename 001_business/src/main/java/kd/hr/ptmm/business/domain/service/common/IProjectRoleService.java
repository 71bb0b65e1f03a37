/*
 * Declares lookups of project roles by a single id or by a collection of ids.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 项目角色服务
 */
public interface IProjectRoleService {

    DynamicObject getProjectRoleById(long id);

    DynamicObject[] listProjectRoleById(Collection<Long> ids);

}

/*
 * Declares project team lookups by id or number, returned as arrays or maps. It also declares maps
 * from team id to its root team and from team id to its project identifier.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 项目团队服务
 */
public interface IProjectTeamService {

    DynamicObject getProjectTeamById(long id);

    DynamicObject[] listProjectTeamByNumber(Collection<String> numbers);

    DynamicObject[] listProjectTeamByIds(Collection<Long> ids);

    Map<String, DynamicObject> projectTeamMapByNumber(Collection<String> numbers);

    Map<Long, DynamicObject> listProjectTeamMapById(Collection<Long> ids);

    /**
     * 项目团队id - 根项目团队
     */
    Map<Long, DynamicObject> listProjectTeamRootTeamMapById(Collection<Long> ids);

    /**
     * 项目团队id - 项目标识
     */
    Map<Long, String> listProjectTeamProjectIdentify(Collection<Long> ids);

}

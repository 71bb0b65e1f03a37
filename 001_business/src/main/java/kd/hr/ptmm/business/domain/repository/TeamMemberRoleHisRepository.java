/*
 * Repository for ptmm_teammemberrolehis. The entity name is fixed in the no-argument constructor
 * rather than passed in, as the other repositories do.
 */
package kd.hr.ptmm.business.domain.repository;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//团队成员角色履历仓库
public class TeamMemberRoleHisRepository extends HRBaseServiceHelper {

    private static final TeamMemberRoleHisRepository INSTANCE = new TeamMemberRoleHisRepository();

    public TeamMemberRoleHisRepository() {
        super("ptmm_teammemberrolehis");
    }

    public static TeamMemberRoleHisRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 按成员任职角色查询当前版本的角色履历
     */
    public DynamicObject[] loadCurrentVersionByTeamMemberRoleId(Set<Long> teamMemberRoleIds) {
        // Loads complete role history objects rather than selected columns, limited to the current
        // version for each given member role id.
        QFilter teamMemberRoleQFilter = new QFilter("teammemberrole", "in", teamMemberRoleIds);
        QFilter curVersionQFilter = new QFilter("iscurrentversion", "=", "1");
        return loadDynamicObjectArray(new QFilter[]{teamMemberRoleQFilter, curVersionQFilter});
    }

}

/*
 * Repository for hbpm_projectroles that also gets the shared queryHis history query, by returning
 * its own entity name as the entity number.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//项目角色仓库
public class ProjectRoleRepository extends HRBaseServiceHelper implements HistoryModelCommQuery {

    private static final ProjectRoleRepository INSTANCE = new ProjectRoleRepository("hbpm_projectroles");

    public ProjectRoleRepository(String entityName) {
        super(entityName);
    }

    public static ProjectRoleRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public String getEntityNumber() {
        return getEntityName();
    }

}

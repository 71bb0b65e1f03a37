/*
 * Exposes a shared repository bound to the hbpm_workroleshr entity, whose getEntityNumber meets
 * the HistoryModelCommQuery contract by returning the entity name given to the base helper.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//工作角色配置仓库
public class WorkRoleHrRepository extends HRBaseServiceHelper implements HistoryModelCommQuery {

    private static final WorkRoleHrRepository INSTANCE = new WorkRoleHrRepository("hbpm_workroleshr");

    public WorkRoleHrRepository(String entityName) {
        super(entityName);
    }

    public static WorkRoleHrRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public String getEntityNumber() {
        return getEntityName();
    }

}

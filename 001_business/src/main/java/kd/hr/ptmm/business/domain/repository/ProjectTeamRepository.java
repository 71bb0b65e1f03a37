/*
 * Repository for haos_projectteamhr that also gets the shared queryHis history query, by returning
 * its own entity name as the entity number.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//项目团队仓库
public class ProjectTeamRepository extends HRBaseServiceHelper implements HistoryModelCommQuery {

    private static final ProjectTeamRepository INSTANCE = new ProjectTeamRepository("haos_projectteamhr");

    public ProjectTeamRepository(String entityName) {
        super(entityName);
    }

    public static ProjectTeamRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public String getEntityNumber() {
        return getEntityName();
    }

}

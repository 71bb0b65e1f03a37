/*
 * Repository bound to haos_adminorgstruct and reached through the shared INSTANCE. Both queries
 * add the current-version filter. One query returns a team's structure long number, and the other
 * uses that number as a prefix to find rows below it.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//行政组织结构仓库
public class AdminOrgStructureRepository extends HRBaseServiceHelper {

    private static final AdminOrgStructureRepository INSTANCE = new AdminOrgStructureRepository("haos_adminorgstruct");

    public AdminOrgStructureRepository(String entityName) {
        super(entityName);
    }

    public static AdminOrgStructureRepository getInstance() {
        return INSTANCE;
    }

    private QFilter getCurVersionQFilter() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    /**
     * 按组织团队查询结构长编码
     */
    public DynamicObject getStructLongNumberByOTId(long orgTeamId) {
        return queryOne("structlongnumber,orgteam",
                new QFilter[]{new QFilter("orgteam", "=", orgTeamId), getCurVersionQFilter()});
    }

    /**
     * 按结构长编码查询下级组织团队
     */
    public DynamicObject[] queryProjectTeamChildIdsBy(String longNumber) {
        // Matching longNumber followed by "!" and any suffix selects rows below the node but not
        // the node itself; for longNumber "A!B", "A!B!C" matches but "A!B" and "A!BC" do not.
        QFilter longNumberQFilter = new QFilter("structlongnumber", "like", longNumber + "!%");
        return query("orgteam,structlongnumber", new QFilter[]{longNumberQFilter, getCurVersionQFilter()});
    }

}

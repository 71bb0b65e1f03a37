/*
 * Singleton repository bound to hrpi_projectmember and reached through getInstance. It adds no
 * queries, so callers use the inherited HRBaseServiceHelper methods.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//人员项目成员仓库
public class HrpiProjectMemberRepository extends HRBaseServiceHelper {

    private static final HrpiProjectMemberRepository INSTANCE = new HrpiProjectMemberRepository("hrpi_projectmember");

    public HrpiProjectMemberRepository(String entityName) {
        super(entityName);
    }

    public static HrpiProjectMemberRepository getInstance() {
        return INSTANCE;
    }

}

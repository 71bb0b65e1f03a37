/*
 * Singleton repository bound to hrpi_projmemberrecord and reached through getInstance. It adds no
 * queries, so callers use the inherited HRBaseServiceHelper methods.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//人员项目成员记录仓库
public class HrpiProjectMemberRecordRepository extends HRBaseServiceHelper {

    private static final HrpiProjectMemberRecordRepository INSTANCE = new HrpiProjectMemberRecordRepository("hrpi_projmemberrecord");

    public HrpiProjectMemberRecordRepository(String entityName) {
        super(entityName);
    }

    public static HrpiProjectMemberRecordRepository getInstance() {
        return INSTANCE;
    }

}

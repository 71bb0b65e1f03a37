/*
 * Singleton repository bound to hrpi_depemp with no queries of its own, so callers use the
 * inherited HRBaseServiceHelper methods through getInstance.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//任职经历仓库
public class DepEmpRepository extends HRBaseServiceHelper {

    private static final DepEmpRepository INSTANCE = new DepEmpRepository("hrpi_depemp");

    public DepEmpRepository(String entityName) {
        super(entityName);
    }

    public static DepEmpRepository getInstance() {
        return INSTANCE;
    }

}

/*
 * Singleton repository bound to hrpi_personrolerel and reached through getInstance, exposing only
 * the inherited HRBaseServiceHelper methods.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//人员角色关系仓库
public class PersonRoleRepository extends HRBaseServiceHelper {

    private static final PersonRoleRepository INSTANCE = new PersonRoleRepository("hrpi_personrolerel");

    public PersonRoleRepository(String entityName) {
        super(entityName);
    }

    public static PersonRoleRepository getInstance() {
        return INSTANCE;
    }

}

/*
 * Declares batch delete validation of team member bills that returns validation contexts;
 * getInstance resolves the implementation through ServiceFactory.
 */
package kd.hr.ptmm.business.domain.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;

public interface ITeamMemBillValidateService {

    static ITeamMemBillValidateService getInstance(){
        return ServiceFactory.getService(ITeamMemBillValidateService.class);
    }

    List<DyObjValidateContext> batchDeleteValidate(List<DynamicObject> bills, List<DyObjValidateContext> dyObjValidateContexts, String curAppId);

}

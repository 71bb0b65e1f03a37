/*
 * Checks delete validation for team member bills: a bill in status A may be deleted and a bill in
 * status B is refused. Both bills are queried with id, billno and adjuststatus, passed through
 * batchDeleteValidate with a producer built from the same list, and then each returned context is
 * inspected.
 */
package kd.hr.ptmm.business.domain.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.domain.repository.TeamMemberBillRepository;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;
import kd.hr.ptmm.business.domain.validator.ValidateProducer;

/** Delete validation of bills, as the bill list asks it: only bills still to submit may go. */
class TeamMemBillValidateServiceTest {

    @Test
    void onlyBillsToSubmitMayBeDeleted() {
        // The returned data is not needed here; seeding only resets the store and supplies the
        // master data.
        PtmmData.seed();
        Object toSubmit = Host.save("ptmm_teammemberbill", "billno", "B-A", "adjuststatus", "A").getPkValue();
        Object submitted = Host.save("ptmm_teammemberbill", "billno", "B-B", "adjuststatus", "B").getPkValue();
        // adjuststatus must be among the queried fields, because the validation reads it.
        DynamicObject[] bills = TeamMemberBillRepository.getInstance().query("id,billno,adjuststatus",
                new QFilter[]{new QFilter("id", "in", Arrays.asList(toSubmit, submitted))});
        List<DyObjValidateContext> contexts = ITeamMemBillValidateService.getInstance()
                .batchDeleteValidate(Arrays.asList(bills), ValidateProducer.init(Arrays.asList(bills)), "ptmm");
        // One context comes back per bill. The assertions take the A bill to be first and the B
        // bill second, in the order the query returned them.
        assertEquals(2, contexts.size());
        assertTrue(contexts.get(0).isSuccess());
        // The refused bill's result maps the field adjuststatus to exactly one message.
        assertEquals(Collections.singletonMap("adjuststatus", "调整状态必须是“待提交”才能删除。"),
                contexts.get(1).getValidatorContext().getValidateResult());
    }
}

/*
 * Opens adjust-reason records and checks their status: a record saved with issyspreset true opens
 * read-only, while a seeded record opens editable and saves an edited number. It then checks the
 * tree list's row order and that its tree-button panel is hidden.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;

/** W12 base data (the adjust reason): BaseDataSysPresetLockEdit on its form, BosTreeListBtnVisiblePlugin on its tree list. */
class BaseDataPluginsTest {

    @Test
    void aSystemPresetRecordOpensReadOnlyAUserMadeOneSavesAndTheTreeListOrdersByGroupAndNumberWithoutTreeButtons() {
        PtmmData data = PtmmData.seed();
        // getPkValue on the saved entity gives the id that openBill needs.
        Object preset = Host.save("ptmm_adjustreason", "number", "R-0", "name", "预置原因", "group", 1030L,
                "issyspreset", true).getPkValue();
        assertEquals(OperationStatus.VIEW, Host.openBill("ptmm_adjustreason", preset, null).getFormShowParameter().getStatus());
        FormView own = Host.openBill("ptmm_adjustreason", data.joinReason, null);
        assertEquals(OperationStatus.EDIT, own.getFormShowParameter().getStatus());
        own.getModel().setValue("number", "R-JOIN-1");
        // The edited number is saved, then reloaded from the store to prove it persisted.
        assertTrue(own.invokeOperation("save").isSuccess());
        assertEquals("R-JOIN-1", PtmmData.load("ptmm_adjustreason", data.joinReason).getString("number"));

        ListView list = Host.openList("ptmm_adjustreason");
        // The list is not ordered by number alone: R-0 would sort before R-ADJ and R-JOIN-1 after
        // it. The order seen therefore comes from the group first and the number second.
        assertEquals(Arrays.asList("R-JOIN-1", "R-ADJ", "R-0", "R-QUIT"),
                list.getRows().stream().map(row -> row.get("number")).collect(Collectors.toList()));
        // The panel holding the tree buttons is hidden on this list.
        assertFalse(list.getControl("flexpanel_treebtn").getVisible());
    }
}

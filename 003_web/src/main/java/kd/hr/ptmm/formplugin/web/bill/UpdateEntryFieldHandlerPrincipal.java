/*
 * Fills the principal flag of three member entry grids from the project role linked to each row's
 * person. The role ids are collected by the parent and loaded through the work role service. Each
 * role's mainpeoincharge value is then written to the row as "1" or "0".
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;

import org.apache.commons.lang3.tuple.Pair;

public class UpdateEntryFieldHandlerPrincipal extends UpdateEntryFieldHandler {

    // 分录标识、字段、是否主负责人字段
    private static final Map<String, Pair<String, String>> ENTRY_PRINCIPAL_KEY = Maps.newHashMapWithExpectedSize(3);

    static {
        ENTRY_PRINCIPAL_KEY.put("memberadjaentry", Pair.of("personbaseadj", "isdutypersadj"));
        ENTRY_PRINCIPAL_KEY.put("memberadjqentry", Pair.of("personbaseadjq", "isdutypersadjq"));
        ENTRY_PRINCIPAL_KEY.put("memberquitentry", Pair.of("personbaseq", "isdutypersq"));
    }

    public UpdateEntryFieldHandlerPrincipal(IFormView view) {
        super(view);
    }

    @Override
    Map<String, Pair<String, String>> getEntryFiledMap() {
        return ENTRY_PRINCIPAL_KEY;
    }

    @Override
    Map<Long, DynamicObject> queryBaseDynamicsMapById(Set<Long> baseIds) {
        // Returns project roles keyed by id, which matches "projectrole.id" read in setEntryData.
        return PTMMServiceFactory.workRoleHrService.listProjectRoleMapById(baseIds);
    }

    @Override
    String getFieldKey() {
        // Makes the parent read paths such as "personbaseq.projectrole.id".
        return "projectrole";
    }

    @Override
    public void setEntryData(String fieldKey, Map<Long, DynamicObject> idMap, DynamicObject entryRow, int rowIndex) {

        long projectRoleId = entryRow.getLong("projectrole.id");
        // For example, if the role has mainpeoincharge true, the flag field is set to "1";
        // otherwise it is set to "0".
        boolean isPrincipal = idMap.get(projectRoleId).getBoolean("mainpeoincharge");
        getView().getModel().setValue(fieldKey, isPrincipal ? "1" : "0", rowIndex);
    }

}

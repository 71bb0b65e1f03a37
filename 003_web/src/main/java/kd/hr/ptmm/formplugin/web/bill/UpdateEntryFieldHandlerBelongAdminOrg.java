/*
 * Fills the belonging admin org field of three member entry grids. For each row, the value comes
 * from the project team linked to the row's person. The project team ids are collected by the
 * parent, loaded through the project team service, and each team's belongadminorg id is written to
 * the row.
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;

import org.apache.commons.lang3.tuple.Pair;

public class UpdateEntryFieldHandlerBelongAdminOrg extends UpdateEntryFieldHandler {

    /**
     * Maps entry key → (person field, admin org target field).
     */
    private static final Map<String, Pair<String, String>> ENTRY_BELONG_ADMIN_ORG_KEY = Maps.newHashMapWithExpectedSize(3);

    static {
        ENTRY_BELONG_ADMIN_ORG_KEY.put("memberadjjentry", Pair.of("personbaseadja", "projectteamadminadja"));
        ENTRY_BELONG_ADMIN_ORG_KEY.put("memberadjqentry", Pair.of("personbaseadjq", "projectteamadminadjq"));
        ENTRY_BELONG_ADMIN_ORG_KEY.put("memberquitentry", Pair.of("personbaseq", "projectteamadminq"));
    }

    public UpdateEntryFieldHandlerBelongAdminOrg(IFormView view) {
        super(view);
    }

    @Override
    Map<String, Pair<String, String>> getEntryFiledMap() {
        return ENTRY_BELONG_ADMIN_ORG_KEY;
    }

    @Override
    Map<Long, DynamicObject> queryBaseDynamicsMapById(Set<Long> baseIds)  {
        // Returns project teams keyed by their id, the same ids the parent collected.
        return PTMMServiceFactory.projectTeamService.listProjectTeamMapById(baseIds);
    }

    @Override
    String getFieldKey() {
        // Makes the parent read "personbaseadja.projectteam.id" and similar paths.
        return "projectteam";
    }

    @Override
    public void setEntryData(String fieldKey, Map<Long, DynamicObject> idMap, DynamicObject entryRow, int rowIndex) {

        // id值
        long projectTeamId = entryRow.getLong("projectteam.id");
        // For example, if the person's team is 100 and team 100 has belongadminorg 200, then 200
        // is set in the row.
        long adminOrgId = idMap.get(projectTeamId).getLong("belongadminorg.id");
        getView().getModel().setValue(fieldKey, adminOrgId, rowIndex);
    }

}

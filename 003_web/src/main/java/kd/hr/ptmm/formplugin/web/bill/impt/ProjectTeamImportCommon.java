/*
 * Helpers for import rows: one maps a row's entry key to an adjust type, and one returns a random
 * integer below a given bound.
 */
package kd.hr.ptmm.formplugin.web.bill.impt;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Set;

import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;

import org.apache.http.util.Asserts;

public class ProjectTeamImportCommon {

    public static AdjustTypeEnum getEntryType(ImportBillData importBillData) {
        JSONObject jsonObject = importBillData.getData();
        JSONObject data = (JSONObject) jsonObject.get("data");
        Set<String> entryKeySet = data.keySet();

        // Apache's Asserts.check throws IllegalStateException when the "data" object has no keys.
        Asserts.check(!CollectionUtils.isEmpty(entryKeySet), "entryKeySet");
        // Only the first key decides the type; ProjectMemberBatchImport.getDataEntityName reads
        // the same key.
        String entryKey = entryKeySet.stream().findFirst().get();
        AdjustTypeEnum entryEnum;
        switch (entryKey) {
            // Both member-join entry keys, in-project and standalone, map to MEMBER_JOIN.
            case "ptmm_entrymemberjoin":
            case "ptmm_entrymemberjoininpjt":
                entryEnum = AdjustTypeEnum.MEMBER_JOIN;
                break;
            case "ptmm_entrymemberquit":
                entryEnum = AdjustTypeEnum.MEMBER_QUIT;
                break;
            case "ptmm_entryroleadjust":
                entryEnum = AdjustTypeEnum.ROLE_ADJUST;
                break;
            case "ptmm_entryrolejoin":
                entryEnum = AdjustTypeEnum.ROLE_JOIN;
                break;
            case "ptmm_entryrolequit":
                entryEnum = AdjustTypeEnum.ROLE_QUIT;
                break;
            default:
                // Any entry key not listed here fails the row with a RuntimeException.
                throw new RuntimeException("cannot resolve entry");
        }
        return entryEnum;
    }

    /**
     * Returns 0 to maximumValue-1, so 100 gives 0 to 99; a non-positive bound makes nextInt throw
     * IllegalArgumentException.
     */
    public static int generateRandom(int maximumValue) {
        SecureRandom ranGen = new SecureRandom();
        return ranGen.nextInt(maximumValue);
    }

}

/*
 * Builds the header and rows for an Excel export of member-adjustment bills checked during a
 * confirm action. The header list fixes the column keys and localised titles, and the action word
 * passed in is inserted into the legality and reason titles. Each row map uses those same keys, so
 * the two lists must be changed together.
 */
package kd.hr.ptmm.business.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;
import kd.hr.ptmm.common.enums.AdjustStatusEnum;

/**
 * @description: 调配审核Excel工具类
 */
public class PtmmExcelUtils {

    private static final String FIELD_ISLEGAL = "islegal";
    private static final String FIELD_REASON = "reason";

    private PtmmExcelUtils() {
    }

    public static List<HRExportHeadObject> initMemAdjustConfirmExcelHead(String keyword) {
        List<HRExportHeadObject> headObjectList = new ArrayList<>();
        headObjectList.add(new HRExportHeadObject("billno", ResManager.loadKDString("单据编号", "PtmmExcelUtils_0", "hr-ptmm-business", new Object[0])));
        headObjectList.add(new HRExportHeadObject("adjuststatus", ResManager.loadKDString("调整状态", "PtmmExcelUtils_1", "hr-ptmm-business", new Object[0])));
        headObjectList.add(new HRExportHeadObject("projectteam", ResManager.loadKDString("项目团队", "PtmmExcelUtils_2", "hr-ptmm-business", new Object[0])));
        headObjectList.add(new HRExportHeadObject("adjustnum", ResManager.loadKDString("调整人数", "PtmmExcelUtils_3", "hr-ptmm-business", new Object[0])));
        // The keyword fills the %s in both titles; for example, keyword 审核 gives 是否可审核 here and
        // 不可审核原因 in the next column.
        headObjectList.add(new HRExportHeadObject(FIELD_ISLEGAL, String.format(ResManager.loadKDString("是否可%s", "PtmmExcelUtils_5", "hr-ptmm-business", new Object[0]), keyword)));
        headObjectList.add(new HRExportHeadObject(FIELD_REASON, String.format(ResManager.loadKDString("不可%s原因", "PtmmExcelUtils_6", "hr-ptmm-business", new Object[0]), keyword)));
        return headObjectList;
    }

    public static List<Map<String, Object>> initMemAdjustConfirmExportData(List<DyObjValidateContext> dyObjValidateContexts) {
        List<Map<String, Object>> exportDataList = Lists.newArrayListWithExpectedSize(dyObjValidateContexts.size());

        // Rows keep the order of the validation contexts, one row per bill.
        for (int index = 0; index < dyObjValidateContexts.size(); index++) {
            DynamicObject bill = dyObjValidateContexts.get(index).getDynamicObject();
            Map<String, Object> exportData = Maps.newHashMapWithExpectedSize(16);
            // id is put in each row even though no header column uses that key.
            exportData.put("id", bill.getLong("id"));
            exportData.put("billno", bill.getString("billno"));
            exportData.put("adjuststatus", AdjustStatusEnum.getName(bill.getString("adjuststatus")));
            // Every bill is expected to carry a project team; a bill without one throws
            // NullPointerException on this line.
            exportData.put("projectteam", bill.getDynamicObject("projectteam").getLocaleString("name").toString());
            // The adjust count is the sum of five counters; for example, adjustnum 2, add 1, adj
            // 0, end 3 and quit 0 give 6.
            int num = bill.getInt("adjustnum") + bill.getInt("adjustnumadd") + bill.getInt("adjustnumadj") + bill.getInt("adjustnumend") + bill.getInt("adjustnumquit");
            exportData.put("adjustnum", num);
            // Any validation message marks the row 否 and fills reason with the joined result
            // string. A bill with no messages gets 是 and no reason key at all.
            if (dyObjValidateContexts.get(index).getValidatorContext().getValidateResult().size() > 0) {
                exportData.put(FIELD_ISLEGAL, ResManager.loadKDString("否", "PtmmExcelUtils_7", "hr-ptmm-business", new Object[0]));
                exportData.put(FIELD_REASON, dyObjValidateContexts.get(index).getValidatorContext().getValidateResultStr());
            } else {
                exportData.put(FIELD_ISLEGAL, ResManager.loadKDString("是", "PtmmExcelUtils_8", "hr-ptmm-business", new Object[0]));
            }
            exportDataList.add(exportData);
        }
        return exportDataList;
    }
}

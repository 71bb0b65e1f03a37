package kd.hr.ptmm.formplugin.web.bill.impt;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;

/**
 * Entry writer for project-member import bills. Only supplementDataToEntry is required. The two
 * hooks default to no-ops, so implementers override just the ones they need.
 */
public interface IProjectMemberEntryWrite {
    /**
     * 补充entry表数据
     * @param model
     *            当前数据模型
     * @param importBillDataList
     *            业务数据
     * @param projectRoleMaps 项目角色编码对应的工作角色
     */
    void supplementDataToEntry(AbstractFormDataModel model,
                               List<ImportBillData> importBillDataList, Map<String,DynamicObject> projectRoleMaps);
    /**
     * excel业务数据添加到TableValueSetter
     *
     * @param dataRow
     *            行业务数据
     * @param tableValueSetter
     *            填值器
     * @param adjustType
     *            业务数据单据类型
     */
    default void addFieldToTableValueSetter(JSONObject dataRow, TableValueSetter tableValueSetter,AdjustTypeEnum adjustType){

    }
    /**
     * 通过数据模型设值
     *
     *@param model
     *            当前数据模型
     *@param row
     *            当前行
     *@param adjustType
     *            业务数据单据类型
     */
    default void setValueByModel(AbstractFormDataModel model,int row,AdjustTypeEnum adjustType){

    }
}

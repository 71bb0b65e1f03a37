/*
 * Carries one imported row through validation. The row, the bill's data model, the project
 * identifier and the adjust type travel together in one object, and checkers append ValidateMsg
 * entries to its message list. isSuccess reads that list afterwards, so the row passes only if
 * nothing was added.
 */
package kd.hr.ptmm.business.domain.impt.bo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;

/**
 * 项目成员导入数据校验BO
 */
public class ImportDataValidateBO {

    /**
     * 导入的数据行
     */
    private ImportBillData importBillData;

    /**
     * 单据数据模型
     */
    private IDataModel dataModel;

    /**
     * 项目标识
     */
    private String projectIdentify;

    /**
     * 调整类型
     */
    private AdjustTypeEnum adjustType;

    /**
     * 校验信息
     */
    private List<ValidateMsg> validateMsgList = new ArrayList<>();

    public ImportBillData getImportBillData() {
        return importBillData;
    }

    public void setImportBillData(ImportBillData importBillData) {
        this.importBillData = importBillData;
    }

    public IDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(IDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public String getProjectIdentify() {
        return projectIdentify;
    }

    public void setProjectIdentify(String projectIdentify) {
        this.projectIdentify = projectIdentify;
    }

    public AdjustTypeEnum getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(AdjustTypeEnum adjustType) {
        this.adjustType = adjustType;
    }

    /**
     * Returns the list itself rather than a copy, so messages added through it are what isSuccess
     * later checks. A fresh BO starts with an empty ArrayList.
     */
    public List<ValidateMsg> getValidateMsgList() {
        return validateMsgList;
    }

    public void setValidateMsgList(List<ValidateMsg> validateMsgList) {
        this.validateMsgList = validateMsgList;
    }

    /**
     * 无校验信息即校验通过
     */
    public boolean isSuccess() {
        // A null list counts as success, the same as an empty one; a BO with one ValidateMsg added
        // returns false.
        return validateMsgList == null || validateMsgList.isEmpty();
    }
}

/*
 * Puts a loaded record into view status when its issyspreset flag is true, so system-preset base
 * data opens read-only; other records keep the status the form was opened with.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 系统预制基础数据，锁定编辑
 */
public class BaseDataSysPresetLockEdit extends HRDataBaseEdit {
    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        boolean isSysPreset = dynamicObject.getBoolean("issyspreset");
        if(isSysPreset){
            //状态设置为查看
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }
}

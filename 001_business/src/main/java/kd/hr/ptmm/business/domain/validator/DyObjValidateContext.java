/*
 * Pairs one DynamicObject with the ValidateContext that gathers its validation errors, so checks
 * can record failures against that object and callers can then ask whether it passed.
 */
package kd.hr.ptmm.business.domain.validator;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;

public class DyObjValidateContext implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * 动态实体
     */
    private DynamicObject dynamicObject;

    /**
     * 验证上下文
     */
    private ValidateContext validatorContext;

    public DyObjValidateContext(DynamicObject dynamicObject, ValidateContext validatorContext) {
        this.dynamicObject = dynamicObject;
        this.validatorContext = validatorContext;
    }

    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }

    public void setDynamicObject(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    public ValidateContext getValidatorContext() {
        return validatorContext;
    }

    /**
     * 验证是否成功
     *
     * @return
     */
    public boolean isSuccess(){
        // With no context there is nothing to show that checks ran, so this reports failure;
        // otherwise success means no field has an error recorded.
        if (Objects.isNull(this.validatorContext)) {
            return false;
        }
        Map<String, String> validateResult = this.validatorContext.getValidateResult();
        return CollectionUtils.isEmpty(validateResult);
    }
}

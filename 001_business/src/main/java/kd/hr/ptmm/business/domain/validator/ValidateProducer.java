/*
 * Builds validation contexts for dynamic objects and wraps check functions as predicates that
 * record a field error when a check fails. Each init call gives every object its own fresh
 * ValidateContext. produce returns a Predicate that runs the check and, on false, writes field and
 * errorMsg to that object's context as a strong error.
 */
package kd.hr.ptmm.business.domain.validator;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.http.util.Asserts;

public class ValidateProducer {

    /**
     * 初始化动态对象集合，同时初始化验证上下文
     *
     * @param dynamicObjects
     * @return
     */
    public static List<DyObjValidateContext> init(List<DynamicObject> dynamicObjects) {
        return dynamicObjects.stream()
                .map(temp -> new DyObjValidateContext(temp, new ValidateContext()))
                .collect(Collectors.toList());
    }

    /**
     * 初始化动态对象
     *
     * @param dynamicObject
     * @return
     */
    public static DyObjValidateContext init(DynamicObject dynamicObject) {
        // Fails fast on a null object; the list overload makes no such check.
        Asserts.notNull(dynamicObject, "dynamicObject");
        return new DyObjValidateContext(dynamicObject, new ValidateContext());
    }

    /**
     * 校验predicate生产工厂，统一处理返回错误信息
     *
     * @param field     返回的字段key
     * @param errorMsg  返回的错误信息
     * @param func      执行函数
     * @return 返回是否验证成功的{@link Boolean}
     */
    public static Predicate<DyObjValidateContext> produce(String field, String errorMsg, Function<DyObjValidateContext, Boolean> func) {
        return context -> {
            Boolean result = func.apply(context);
            if (!result) {
                context.getValidatorContext().setResult(field, errorMsg);
            }
            // The check's result is returned unchanged, so these predicates can be chained with
            // and/or. With and, later checks do not run after the first failure.
            return result;
        };
    }
}

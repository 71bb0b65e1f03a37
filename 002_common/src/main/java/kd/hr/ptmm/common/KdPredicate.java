/*
 * A check type whose two combinators build new predicates that capture both this check and the
 * other one. A null other is rejected when the chain is built, not when it is tested.
 */
package kd.hr.ptmm.common;

import java.util.Objects;

/**
 * 校验链断言
 * and: 短路与，前一个校验不通过时不再执行后一个；link: 两个校验都执行，结果取与
 */
@FunctionalInterface
public interface KdPredicate<T> {

    boolean test(T t);

    default KdPredicate<T> and(KdPredicate<? super T> other) {
        Objects.requireNonNull(other);
        return t -> test(t) && other.test(t);
    }

    default KdPredicate<T> link(KdPredicate<? super T> other) {
        Objects.requireNonNull(other);
        return t -> {
            // Storing both results before the && forces the second check to run even when the
            // first fails.
            boolean first = test(t);
            boolean second = other.test(t);
            return first && second;
        };
    }
}

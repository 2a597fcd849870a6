package app.annotations;

import W8.p_2;
import W8.w_2;
import W8.z_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeatable, so several can stack on one method or constructor and the compiler gathers them into
 * MethodRuleList.
 */
@w_2(qualifier = Labels.class)
@Repeatable(MethodRules.MethodRuleList.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodRules {
    // Aliased to value through z_2.
    @z_2("value")
    String[] methods();

    String[] value();

    @p_2
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @interface MethodRuleList {
        // Container type that the compiler fills when MethodRules is repeated on a single element.
        MethodRules[] value();
    }
}

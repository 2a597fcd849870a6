package app.annotations;

import W8.p_2;
import W8.z_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeatable and kept at RUNTIME. Each instance pairs expressions with the boolean result they are
 * tied to.
 */
@W8.c_2(qualifier = Labels.class)
@p_2
@Documented
@Repeatable(ExpressionRule.ExpressionRuleList.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ExpressionRule {
    // Has no default, so at least an explicit array must be given.
    String[] expression();

    @z_2("value")
    String[] methods();

    // Required, with no default.
    boolean result();

    @W8.c_2(qualifier = Labels.class)
    @p_2
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @interface ExpressionRuleList {
        // Holds repeated ExpressionRule instances. It carries the same qualifier, retention and
        // targets as its element.
        ExpressionRule[] value();
    }
}

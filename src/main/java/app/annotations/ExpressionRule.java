/*
 * Declares a conditional postcondition: when the annotated method or constructor returns the value
 * of result, each listed expression carries the Labels qualifier built from methods. Overriding
 * methods inherit it, and ExpressionRuleList holds repeated uses.
 */
package app.annotations;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.QualifierArgument;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ConditionalPostconditionAnnotation(qualifier = Labels.class)
@InheritedAnnotation
@Documented
@Repeatable(ExpressionRule.ExpressionRuleList.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ExpressionRule {
    String[] expression();

    // The strings given here become the value of the Labels qualifier applied to each expression.
    @QualifierArgument("value")
    String[] methods();

    // The return value that establishes the qualifier; the other outcome establishes nothing.
    boolean result();

    @ConditionalPostconditionAnnotation(qualifier = Labels.class)
    @InheritedAnnotation
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @interface ExpressionRuleList {
        ExpressionRule[] value();
    }
}

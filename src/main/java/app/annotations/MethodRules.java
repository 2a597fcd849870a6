/*
 * Declares a precondition: before a call to the annotated method or constructor, each expression
 * in value must carry the Labels qualifier whose names come from methods. Repeated uses are
 * collected in MethodRuleList.
 */
package app.annotations;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PreconditionAnnotation;
import org.checkerframework.framework.qual.QualifierArgument;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@PreconditionAnnotation(qualifier = Labels.class)
@Repeatable(MethodRules.MethodRuleList.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodRules {
    // Aliased to value through QualifierArgument.
    @QualifierArgument("value")
    String[] methods();

    // Expressions that must carry the qualifier on entry to the method.
    String[] value();

    // Only this container declares runtime retention and inheritance; a single MethodRules keeps
    // default class retention.
    @InheritedAnnotation
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @interface MethodRuleList {
        MethodRules[] value();
    }
}

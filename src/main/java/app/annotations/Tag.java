package app.annotations;

import W8.E_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Refers to Labels. This qualifier always needs a value string, since no default is given.
 */
@E_2(Labels.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface Tag {
    // Has no default, so every use must supply a string.
    String value();
}

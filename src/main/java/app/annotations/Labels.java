package app.annotations;

import W8.E_2;
import W8.h_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Both annotation types use RUNTIME retention, so reflection can read them, and they may be placed
 * on type uses and type parameters.
 */
@E_2({})
@h_2
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface Labels {
    // An empty array is the default, so the bare form carries no labels.
    String[] value() default {};
}

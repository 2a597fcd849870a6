package typeuse;

import W8.E_2;
import W8.F_2;
import W8.e_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Bound-related annotation; F_2 and e_2 both take TypeUseLocation values covering explicit bounds
 * and lower bounds, and E_2 names TypeUseAnnotation.
 */
@E_2(TypeUseAnnotation.class)
@F_2({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@e_2(TypeUseLocation.LOWER_BOUND)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface BoundedTypeUseAnnotation {}

/*
 * Attaches a list of names to methods or constructors, with default class retention.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodNames {
    String[] value();
}

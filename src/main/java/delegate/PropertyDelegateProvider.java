package delegate;

import org.jetbrains.annotations.NotNull;

import kotlin.SinceKotlin;
import kotlin.reflect.KProperty;

/**
 * Marks an object as capable of providing an implementation of a delegate for a specific property.
 *
 * @param T the type of the object the property belongs to.
 * @param D the type of the provided delegate.
 */
@SinceKotlin(version = "1.4")
public interface PropertyDelegateProvider<T, D> {
    /**
     * Returns an implementation of a delegate for the specified [property] provided for the [thisRef] object.
     */
    public D provideDelegate(T thisRef, @NotNull KProperty<?> property);

}

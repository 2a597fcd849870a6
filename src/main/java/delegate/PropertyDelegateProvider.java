package delegate;

import Y8.k_2;

import kotlin.e0_2;
import kotlin.reflect.n_2;

/**
 * Marks an object as capable of providing an implementation of a delegate for a specific property.
 *
 * @param T the type of the object the property belongs to.
 * @param D the type of the provided delegate.
 */
@e0_2(version = "1.4")
public interface PropertyDelegateProvider<T, D> {
    /**
     * Returns an implementation of a delegate for the specified [property] provided for the [thisRef] object.
     */
    public D provideDelegate(T thisRef, @k_2 n_2<?> property);

}

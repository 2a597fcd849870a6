package delegate;

import Y8.k_2;

import kotlin.reflect.n_2;

/**
 * Base interface that can be used for implementing property delegates of read-only properties.
 *
 * @param T the type of class or interface to which the property belongs.
 * @param V the type of property value.
 */
public interface ReadOnlyProperty<T, V> {

    /**
     * Returns the value of the property for the given object.
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     * @return the property value.
     */
    public V getValue(T thisRef, @k_2 n_2<?> property);
}

package delegate;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.KProperty;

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
    public V getValue(T thisRef, @NotNull KProperty<?> property);
}

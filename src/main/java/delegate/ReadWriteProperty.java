package delegate;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.KProperty;

/**
 * Base interface that can be used for implementing property delegates of read-write properties.
 *
 * @param T the type of class or interface to which the property belongs.
 * @param V the type of property value.
 */
public interface ReadWriteProperty<T, V> extends ReadOnlyProperty<T, V> {

    /**
     * Returns the value of the property for the given object.
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     * @return the property value.
     */
    @Override
    public V getValue(T thisRef, @NotNull KProperty<?> property);
    /**
     * Sets the value of the property for the given object.
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     * @param value the value to set.
     */
    public void setValue(T thisRef, @NotNull KProperty<?> property, V value);
}

/*
 * Wraps a reflected Type with its raw class and a hash computed once at construction; both
 * constructors pass the type through a_2.a and take the raw class from a_2.f.
 */
package typeutil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import f9.a_2;

/** Captures a generic type. */
public final class TypeCapture<T> {
    /** The captured type token */
    public final Type type;
    public final Class<? super T> rawType;
    public final int hash;

    /** Reads the captured type from the type argument of the generic superclass. */
    public TypeCapture() {
        Type superClass = getClass().getGenericSuperclass();
        // A superclass with no type arguments comes back as a plain Class, so there is no type to
        // capture.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        this.type = a_2.a(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) a_2.f(this.type);
        this.hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof TypeCapture) {
            TypeCapture<?> that = (TypeCapture<?>) object;
            // Equality compares only the stored types through a_2.d, and any object that is not a
            // TypeCapture is unequal.
            return a_2.d(this.type, that.type);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return a_2.i(type);
    }

    /** Captures the given type. */
    public TypeCapture(Type type) {
        // A null type fails here with NullPointerException before any field is set.
        Objects.requireNonNull(type);
        this.type = a_2.a(type);
        this.rawType = (Class<? super T>) a_2.f(this.type);
        this.hash = this.type.hashCode();
    }
}

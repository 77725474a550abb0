package app.util;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a field by name plus properties keyed by annotation type. Equality and hash use both.
 * A null name makes equals and hashCode throw.
 */
public final class FieldDescriptor {

  public final String name;
  public final Map<Class<?>, Object> properties;

public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor fieldDescriptor = (FieldDescriptor) o;
        return name.equals(fieldDescriptor.name) && properties.equals(fieldDescriptor.properties);
    }

    /** A builder for {@link FieldDescriptor} instances. Create new instances using {@link FieldDescriptor#builder(String)}. */
    public static final class FieldDescriptorBuilder {


        public final String name;

        public Map<Class<?>, Object> properties = null;

        public FieldDescriptorBuilder(String name) {

            this.name = name;
        }

        /** Creates a new {@link FieldDescriptor} instance. */
        public FieldDescriptor build() {
            // Copies the collected properties into a new unmodifiable map, so calling addProperty
            // again later does not change descriptors already built. With no properties, the empty
            // map is used.
            return new FieldDescriptor(
                    name,
                    properties == null
                            ? Collections.<Class<?>, Object>emptyMap()
                            : Collections.unmodifiableMap(
                            new HashMap<Class<?>, Object>(properties)));
        }

        /**
         * Adds a property to the {@link FieldDescriptor} instance.
         *
         * <p>The property is indexed by its type, so only one property of each {@code Class} can be
         * added to a {@link FieldDescriptor} instance.
         *
         * @param property Must be a non-null instance of a specific property type.
         */
        public <T extends Annotation> FieldDescriptorBuilder
        addProperty(T property) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // The key is the annotation's own type, so adding a second annotation of the same type
            // replaces the first. A null property throws NullPointerException.
            properties.put(property.annotationType(), property);
            return this;
        }
    }

    /** Returns a newly created {@link FieldDescriptorBuilder} for a field with the given {@code name}. */
    public static FieldDescriptorBuilder builder(String name) {
        return new FieldDescriptorBuilder(name);
    }

    /** Returns a descriptor for a field with the given {@code name} and no properties. */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    /** Returns the name of this field. */
    public String getName() {
        return name;
    }

    /** Returns a property associated with this field descriptor, if any. */
    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getProperty(Class<T> annotationType) {
        // Returns null when no property of that type was added.
        return (T) properties.get(annotationType);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists only the property values, not their type keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + '}';
    }

}

package encoding;

import java.util.Collections;
import java.util.Map;

/** Describes a field by its name and properties. */
public final class FieldDescriptor {
    /**
     * Equality and hash both use name and properties, so two descriptors with the same name but
     * different properties are distinct map keys.
     */
    public final String name;
    public final Map<Class<?>, Object> properties;

    /**
     * FieldDescriptor constructor to create one with a name
     *
     * @param name the name of the descriptor
     */
    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /** Create a field descriptor by name. */
    public static FieldDescriptor of(String name) {
        // Shares the immutable empty map, so such descriptors compare equal by name alone.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;

        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints only property values, not their class keys.
        return "FieldDescriptor{"
                + "name="
                + name
                + ", properties="
                + properties.values()
                + "}";
    }
}

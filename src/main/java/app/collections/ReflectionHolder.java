/*
 * Chooses one reflection factory when the class loads: the full implementation if it can be loaded
 * and instantiated, otherwise the plain base factory.
 */
package app.collections;

import kotlin.jvm.internal.ReflectionFactory;

public class ReflectionHolder {
    public static final ReflectionFactory reflectionFactory;
    static {
        ReflectionFactory factory = null;
        try {
            final String reflectionFactory =
                    "kotlin.reflect.jvm.internal.ReflectionFactoryImpl";
            Class<?> cls = Class.forName(reflectionFactory);
            factory = (ReflectionFactory) cls.newInstance();
        } catch (ClassCastException | ClassNotFoundException |
                InstantiationException | IllegalAccessException ignored) {}

        // A failed load, instantiation or cast leaves factory null, so the base factory is used
        // and the field is never null.
        reflectionFactory = factory != null ? factory : new ReflectionFactory();
    }
    public static final kotlin.reflect.KClass[] emptyArray = new kotlin.reflect.KClass[0];
}

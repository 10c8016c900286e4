// Stand-in of the host platform; see README.md.
package kd.bos.extension;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.TypesContainer;

/**
 * Extensions of an interface by key. Registrations are
 * read from the classpath resources META-INF/extensions/(interface name).properties, as lines
 * "key=implementing class"; the host may add or remove one.
 */
public class ExtensionFactory<T> {
    private static final Map<Class<?>, Properties> REGISTRATIONS = new ConcurrentHashMap<>();
    private final Class<T> type;

    private ExtensionFactory(Class<T> type) {
        this.type = type;
    }

    public static <T> ExtensionFactory<T> getExtensionFacotry(Class<T> type) {
        return new ExtensionFactory<>(type);
    }

    /** The one instance of the registered class, or null when none is registered. */
    public T getExtension(String key) {
        String className = registrations(type).getProperty(key);
        return className == null ? null : type.cast(TypesContainer.getOrRegisterSingletonInstance(className));
    }

    public static void register(Class<?> type, String key, String className) {
        registrations(type).setProperty(key, className);
    }

    public static void unregister(Class<?> type, String key) {
        registrations(type).remove(key);
    }

    private static Properties registrations(Class<?> type) {
        return REGISTRATIONS.computeIfAbsent(type, ExtensionFactory::load);
    }

    private static Properties load(Class<?> type) {
        Properties registrations = new Properties();
        try {
            Enumeration<URL> resources = ExtensionFactory.class.getClassLoader().getResources("META-INF/extensions/" + type.getName() + ".properties");
            while (resources.hasMoreElements()) {
                try (InputStream in = resources.nextElement().openStream()) {
                    registrations.load(in);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return registrations;
    }
}

package kd.bos.extension;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import kd.bos.dataentity.TypesContainer;

/**
 * Stand-in of the host platform (see README): extensions of an interface by key. Registrations are
 * read from every classpath resource META-INF/extensions.properties, as lines
 * "interface name.key=implementing class"; the host may add or remove one.
 */
public class ExtensionFactory<T> {
    private static final Properties REGISTRATIONS = load();
    private final Class<T> type;

    private ExtensionFactory(Class<T> type) {
        this.type = type;
    }

    public static <T> ExtensionFactory<T> getExtensionFacotry(Class<T> type) {
        return new ExtensionFactory<>(type);
    }

    /** The one instance of the registered class, or null when none is registered. */
    public T getExtension(String key) {
        String className = REGISTRATIONS.getProperty(type.getName() + "." + key);
        return className == null ? null : type.cast(TypesContainer.getOrRegisterSingletonInstance(className));
    }

    public static void register(Class<?> type, String key, String className) {
        REGISTRATIONS.setProperty(type.getName() + "." + key, className);
    }

    public static void unregister(Class<?> type, String key) {
        REGISTRATIONS.remove(type.getName() + "." + key);
    }

    private static Properties load() {
        Properties registrations = new Properties();
        try {
            Enumeration<URL> resources = ExtensionFactory.class.getClassLoader().getResources("META-INF/extensions.properties");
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

// Stand-in for the Bukkit API: loads plugins from their jars, enables and disables them, and hands events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
    }

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads the plugin in a jar, or in a folder of classes, by its plugin.yml. Its classes come
     * from there first, so each load has its own statics; the API comes from the server.
     */
    public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c != null) {
                        return c;
                    }
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IOException("No plugin.yml in " + file);
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, loader);
        plugins.add(plugin);
        return plugin;
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public void enablePlugin(Plugin plugin) {
        JavaPlugin java = (JavaPlugin) plugin;
        if (!java.isEnabled()) {
            server.log("[INFO] Enabling " + plugin.getName() + " v" + java.getDescription().getVersion(), null);
            java.setEnabled(true);
            try {
                java.onEnable();
            } catch (Throwable t) {
                server.log("[SEVERE] Error occurred while enabling " + plugin.getName(), t);
                disablePlugin(plugin);
            }
        }
    }

    /** Runs onDisable, then drops the plugin's listeners and tasks. */
    public void disablePlugin(Plugin plugin) {
        JavaPlugin java = (JavaPlugin) plugin;
        if (java.isEnabled()) {
            server.log("[INFO] Disabling " + plugin.getName(), null);
            java.setEnabled(false);
            try {
                java.onDisable();
            } catch (Throwable t) {
                server.log("[SEVERE] Error occurred while disabling " + plugin.getName(), t);
            }
            handlers.removeIf(h -> h.plugin() == plugin);
            server.getScheduler().cancelTasks(plugin);
        }
    }

    /** Every public method marked @EventHandler with one Event parameter receives that event and its subclasses. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler((JavaPlugin) plugin, listener, method));
            }
        }
    }

    /** A handler that throws is logged, and the others still get the event. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (h.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    h.method().invoke(h.listener(), event);
                } catch (InvocationTargetException e) {
                    server.log("[SEVERE] Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin().getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}

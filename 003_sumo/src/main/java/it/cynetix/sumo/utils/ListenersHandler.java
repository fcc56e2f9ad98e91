/*
 * Finds the plugin's listener classes by scanning the place its own classes were loaded from, and
 * registers one new instance of each with Bukkit under the Sumo plugin. registerAll walks every
 * .class entry and loads each class without initialising it. Only the classes that carry
 * PluginListener are built, through their no-argument constructor, and the annotation's debug flag
 * logs each registration to the console. Any I/O, URI or reflection failure stops the whole scan
 * with an IllegalStateException.
 */
package it.cynetix.sumo.utils;

import it.cynetix.sumo.Sumo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

/**
 * Registers every class of the plugin's own jar, or folder of classes, marked with
 * {@link PluginListener}.
 */
public class ListenersHandler {

    public void registerAll() {
        try {
            Path source = Paths.get(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            // A jar is read as a file system of its own, a folder as it is.
            try (FileSystem jar = Files.isDirectory(source) ? null : FileSystems.newFileSystem(source)) {
                Path root = jar == null ? source : jar.getPath("/");
                List<String> names;
                try (Stream<Path> files = Files.walk(root)) {
                    names = files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class")).collect(Collectors.toList());
                }
                for (String name : names) {
                    // Dropping the 6 characters of .class and turning slashes into dots makes
                    // it/cynetix/sumo/X.class into it.cynetix.sumo.X. The false argument keeps
                    // static initialisers from running for classes that turn out to be unmarked.
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, getClass().getClassLoader());
                    PluginListener annotation = type.getAnnotation(PluginListener.class);
                    if (annotation == null) continue;
                    Bukkit.getPluginManager().registerEvents((Listener) type.getDeclaredConstructor().newInstance(), Sumo.get());
                    if (annotation.debug()) Utils.logMessage("&7Registered listener " + type.getName());
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not register the listeners", e);
        }
    }
}

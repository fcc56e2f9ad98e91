// Stand-in for the Bukkit API: a YAML file's configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.NoSuchFileException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;

public class YamlConfiguration extends FileConfiguration {

    /** An absent file gives an empty configuration; an unreadable one is logged and gives one too. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | NoSuchFileException e) {
            // Nothing to read yet.
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getServer().log("Cannot load " + file, e);
        }
        return config;
    }
}

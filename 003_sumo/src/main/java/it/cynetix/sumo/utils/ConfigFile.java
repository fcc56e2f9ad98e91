package it.cynetix.sumo.utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file of the plugin's data folder. When absent, the jar's file of the same name is copied
 * there first.
 */
public class ConfigFile extends YamlConfiguration {

    private Plugin plugin;
    private File file;

    public ConfigFile(Plugin plugin, String name) throws IOException, InvalidConfigurationException {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            plugin.saveResource(name, false);
        }
        load(file);
    }

    /**
     * With nullable, a path the file lacks gives null; without, an empty string.
     */
    public String getString(String path, boolean nullable) {
        String value = getString(path);
        return value == null && !nullable ? "" : value;
    }

    /**
     * With nullable, a path the file lacks gives null; without, an empty list.
     */
    public List<String> getStringList(String path, boolean nullable) {
        return get(path) == null && nullable ? null : getStringList(path);
    }

    public void save() {
        try {
            save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
        }
    }
}

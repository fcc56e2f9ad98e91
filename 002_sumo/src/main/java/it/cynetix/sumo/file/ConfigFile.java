/*
 * Loads config.yml from the plugin data folder and exposes the player limit, lobby time,
 * leave-item settings and blocked command list. Defaults are written only when the file is absent
 * at construction, so an existing file that lacks a key is not filled in.
 */
package it.cynetix.sumo.file;

import it.cynetix.sumo.Sumo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigFile {

    public File file;
    public FileConfiguration config;

    public ConfigFile() {
        this.file = new File(Sumo.getInstance().getDataFolder(), "config.yml");
        this.config = YamlConfiguration.loadConfiguration(file);
        if (!isExists()) {
            setDefault();
        }
        Bukkit.getConsoleSender().sendMessage("Config.yml loaded");
    }

    public boolean isExists() {
        return file.exists();
    }

    public void setDefault() {
        List<String> stringList = new ArrayList<>();
        stringList.add("hub");
        stringList.add("lobby");
        stringList.add("spawn");
        // With copyDefaults(true) these values are copied into the config before the save, which
        // is what puts them in the written file.
        config.addDefault("max-players", 20);
        config.addDefault("lobby-time", 30);
        config.addDefault("leave-item.material", "OAK");
        config.addDefault("leave-item.name", "&cLeave");
        config.addDefault("leave-item.slot", 0);
        config.addDefault("blocked-commands", stringList);
        config.options().copyDefaults(true);
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getMaxPlayers() {
        // A missing or non-numeric key reads as 0 here and in the other int getters.
        return config.getInt("max-players");
    }

    public int getLobbyTime() {
        return config.getInt("lobby-time");
    }

    public String getLItemMaterial() {
        return config.getString("leave-item.material");
    }

    public String getLItemName() {
        // Every & becomes the section sign, so the default '&cLeave' is returned as '§cLeave'.
        return config.getString("leave-item.name").replaceAll("&", "§");
    }

    public int getLItemSlot() {
        return config.getInt("leave-item.slot");
    }

    public List<String> getBlockedCommands() {
        return config.getStringList("blocked-commands");
    }
}

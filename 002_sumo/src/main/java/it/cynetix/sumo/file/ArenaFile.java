/*
 * Keeps the arena's lobby, main and two spawn positions in arena.yml under the arena section. Each
 * position is stored as a string from Util.locationToString and read back through
 * Util.stringToLocation. The constructor only loads the file; Sumo calls createNewFile when
 * isFileExists reports it missing. Every setter writes its key and saves the whole file at once.
 */
package it.cynetix.sumo.file;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.utils.Util;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ArenaFile {

    public File file;
    public FileConfiguration config;

    public ArenaFile() {
        this.file = new File(Sumo.getInstance().getDataFolder(), "arena.yml");
        this.config = YamlConfiguration.loadConfiguration(file);
        Bukkit.getConsoleSender().sendMessage("Arena.yml loaded");
    }

    public boolean isFileExists() {
        if (file.exists()) return true;
        return false;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void createNewFile() {
        // The plugin data folder may not exist yet on a first run, and the file cannot be created
        // without it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
            // A placeholder value for the arena key gives the saved file some content before any
            // location is set.
            config.set("arena", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        save();
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setLobby(Location loc) {
        String location = Util.locationToString(loc);
        config.set("arena.lobby", location);
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setMain(Location loc) {
        String location = Util.locationToString(loc);
        config.set("arena.main", location);
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPlayerSpawn(Location loc, int playerSpawn) {
        String location = Util.locationToString(loc);
        // Any number other than 1 writes spawn2, so 0 or 3 would overwrite the second spawn.
        if (playerSpawn == 1) {
            config.set("arena.spawn1", location);
        } else {
            config.set("arena.spawn2", location);
        }
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A key that was never set gives null from getString, and that null is handed to
     * stringToLocation unchanged.
     */
    public Location getLobby() {
        return Util.stringToLocation(config.getString("arena.lobby"));
    }

    public Location getMain() {
        return Util.stringToLocation(config.getString("arena.main"));
    }

    public Location getSpawn1() {
        return Util.stringToLocation(config.getString("arena.spawn1"));
    }

    public Location getSpawn2() {
        return Util.stringToLocation(config.getString("arena.spawn2"));
    }
}

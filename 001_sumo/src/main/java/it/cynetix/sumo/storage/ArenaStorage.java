/*
 * Loads arena.yml from the plugin data folder, copying the bundled file on first run. It serves
 * the main lobby, arena lobby and two spawns as Locations parsed from strings by LocationUtils.
 * The constructor sets the instance that get() returns, and setToFile writes a value and saves at
 * once.
 */
package it.cynetix.sumo.storage;

import it.cynetix.sumo.utils.LocationUtils;

import java.io.File;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ArenaStorage {
    private static ArenaStorage instance;
    private final FileConfiguration storage;
    private final File storageFile;

    public ArenaStorage(Plugin plugin){
        this.storageFile = new File(plugin.getDataFolder(), "arena.yml");
        if (!storageFile.exists()) {
            plugin.saveResource("arena.yml", false);
        }
        storage = YamlConfiguration.loadConfiguration(storageFile);
        instance = this;
    }
    public static ArenaStorage get() {return instance;}

    public void setToFile(String path, String value) {
        storage.set(path, value);
        save();
    }

    public void save() {
        // Write failures are printed, not rethrown, so setToFile returns normally even when
        // nothing reached disk.
        try {
            storage.save(storageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Location getSpawn1(){
        // A missing key throws NullPointerException here rather than passing null to the parser.
        return LocationUtils.stringToLocation(Objects.requireNonNull(storage.getString("spawn1")));
    }
    public Location getSpawn2(){
        return LocationUtils.stringToLocation(Objects.requireNonNull(storage.getString("spawn2")));
    }
    public Location getLobby() {
        return LocationUtils.stringToLocation(Objects.requireNonNull(storage.getString("lobby")));
    }
    public Location getMain(){
        return LocationUtils.stringToLocation(Objects.requireNonNull(storage.getString("main-lobby")));
    }

    /**
     * True only when all four keys read by the getters exist, so none of them throws when it
     * holds.
     */
    public boolean isSet(){
        return (storage.getString("main-lobby") != null && storage.getString("spawn1") != null && storage.getString("spawn2") != null && storage.getString("lobby") != null);
    }
}

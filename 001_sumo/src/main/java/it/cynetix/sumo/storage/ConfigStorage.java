/*
 * Loads config.yml from the plugin data folder, copying the bundled file on first run, and fills
 * in any missing keys with defaults before writing the file back. Only then does the constructor
 * set the instance that get() returns. The getters expose max players, lobby time, the leave
 * item's material, name and slot, and the blocked command list.
 */
package it.cynetix.sumo.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigStorage {

    private static ConfigStorage instance;
    private final FileConfiguration storage;
    private final File storageFile;

    public ConfigStorage(Plugin plugin){
        this.storageFile = new File(plugin.getDataFolder(), "config.yml");
        if (!storageFile.exists()) {
            plugin.saveResource("config.yml", false);
        }

        storage = YamlConfiguration.loadConfiguration(storageFile);
        setDefault();
        instance = this;
    }

    public void setDefault(){
        final List<String> stringList = new ArrayList<>();
        stringList.add("hub");
        stringList.add("lobby");
        stringList.add("spawn");
        storage.addDefault("multi-arena", "FALSE //Support in the next updates!");
        storage.addDefault("max-players", 20);
        storage.addDefault("lobby-time", 30);
        storage.addDefault("leave-item.material", "red_bed");
        storage.addDefault("leave-item.name", "&cLeave");
        storage.addDefault("leave-item.slot", 0);
        storage.addDefault("blocked-commands", stringList);

        // With copyDefaults on, defaults fill only the keys the file lacks and keep values already
        // set; the save below writes the added keys to disk.
        storage.options().copyDefaults(true);

        try {
            storage.save(storageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getMaxPlayers(){
        return storage.getInt("max-players");
    }
    public int getLobbyTime(){
        return storage.getInt("lobby-time");
    }
    public String getLItemMaterial(){
        return storage.getString("leave-item.material");
    }
    public String getLItemName(){
        // Turns & colour codes into section signs, so the default "&cLeave" becomes "§cLeave".
        return storage.getString("leave-item.name").replaceAll("&", "§");
    }
    public int  getLItemSlot(){
        return storage.getInt("leave-item.slot");
    }
    public List<String> getBlockedCommands(){
        // LeaveListener matches these names exactly and case-sensitively against the word typed
        // after the slash.
        return storage.getStringList("blocked-commands");
    }

    public static ConfigStorage get(){return instance;}
}

/*
 * Loads messages.yml from the plugin's data folder, fills in any missing message keys with
 * defaults and writes the file back. The constructor publishes the object as the static instance,
 * and MessageFormatter reads through that instance, so a Msg must be built before any formatted
 * message is asked for. The getters return chat-ready text with colour codes and %prefix% filled,
 * except the countdown list, which is returned raw.
 */
package it.cynetix.sumo.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Msg {

    /**
     * Set by the most recently constructed Msg.
     */
    private static Msg instance;
    private final FileConfiguration storage;
    private final File storageFile;

    public Msg(Plugin plugin){
        this.storageFile = new File(plugin.getDataFolder(), "messages.yml");

        // An absent file gives an empty configuration, which the defaults then fill.
        storage = YamlConfiguration.loadConfiguration(storageFile);
        setDefault();
        instance = this;
    }

    /**
     * The countdown lines hold %host% and %time%, filled by the countdown.
     */
    public void setDefault(){
        final List<String> stringList = new ArrayList<>();
        stringList.add("");
        stringList.add("&bSumo Event");
        stringList.add("&bHost: &3%host%");
        stringList.add("&3%time% &bseconds remained");
        stringList.add("");
        storage.addDefault("prefix", "&8[&3Sumo&8]&f");
        storage.addDefault("no-perm", "%prefix% &cYou don't have permission");
        storage.addDefault("join", "%prefix% &aThe player &2%player% &ahas joined");
        storage.addDefault("game-finish", "%prefix% &aThe winner is &7%player%");
        storage.addDefault("few-players", "%prefix% &cThere are few players");
        storage.addDefault("countdown", stringList);

        // Keys already in the file keep their values; only the absent ones are copied in and
        // saved.
        storage.options().copyDefaults(true);

        try {
            // A failed save is only printed; the defaults still apply in memory for this run.
            storage.save(storageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<String> getCountMsg(){
        // Returned raw; the countdown turns '&' into '§' and fills %host% and %time%.
        return storage.getStringList("countdown");
    }
    public String getFewPlMsg(){
        return new MessageFormatter().format("few-players");
    }
    public String getJoinMsg(Player p){
        // The name goes in after colour translation, so an '&' in a name stays as typed.
        return new MessageFormatter().format("join").replace("%player%", p.getName());
    }
    public String getGameFinishMsg(Player p){
        return new MessageFormatter().format("game-finish").replace("%player%", p.getName());
    }

    public static Msg getInstance(){return instance;}

    public static class MessageFormatter {

        /**
         * Turns '&' color codes into '§' and fills %prefix%, e.g. "%prefix% &cThere are few
         * players" becomes "§8[§3Sumo§8]§f §cThere are few players".
         */
        public String format(String path){
            // The prefix is translated separately because it is substituted after the message's
            // own codes have been turned into '§'.
            return instance.storage.getString(path).replaceAll("&", "§").replace("%prefix%", instance.storage.getString("prefix").replaceAll("&", "§"));
        }
    }
}

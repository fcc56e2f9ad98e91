/*
 * Loads message.yml and turns its templates into chat text: & colour codes become section signs,
 * then the %prefix% and %player% placeholders are filled in. Defaults are written only when the
 * file is missing at construction. The countdown lines are returned raw, leaving their colours and
 * the %host% and %time% placeholders to the caller.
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
import org.bukkit.entity.Player;

public class MsgFile {

    File file;
    FileConfiguration config;

    public MsgFile() {
        this.file = new File(Sumo.getInstance().getDataFolder(), "message.yml");
        this.config = YamlConfiguration.loadConfiguration(file);
        if (!isExists()) setDefault();
        Bukkit.getConsoleSender().sendMessage("Message.yml loaded");
    }

    public boolean isExists() {
        return this.file.exists();
    }

    public void setDefault() {
        config.addDefault("prefix", "&8[&3Sumo&8]&f");
        config.addDefault("no-perm", "%prefix% &cYou don't have permission");
        config.addDefault("join", "%prefix% &aThe player &2%player% &ahas joined");
        config.addDefault("game-finish", "%prefix% &aThe winner is &7%player%");
        config.addDefault("few-players", "%prefix% &cThere are few players");
        List<String> countdown = new ArrayList<>();
        countdown.add("");
        countdown.add("&bSumo Event");
        countdown.add("&bHost: &3%host%");
        countdown.add("&3%time% &bseconds remained");
        countdown.add("");
        config.addDefault("countdown", countdown);
        config.options().copyDefaults(true);
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getNoPermissionsMsg() {
        // Colours are converted before the prefix is inserted; getPrefix() has already converted
        // the prefix, so its codes still come out right.
        return config.getString("no-perm").replaceAll("&", "§").replace("%prefix%", getPrefix());
    }

    public String getFewPlMsg() {
        return config.getString("few-players").replaceAll("&", "§").replace("%prefix%", getPrefix());
    }

    public String getJoinMsg(Player p) {
        // The name goes in last, after colour conversion, so an & in it stays literal. With the
        // defaults and a player named Steve, the result is '§8[§3Sumo§8]§f §aThe player §2Steve
        // §ahas joined'.
        return config.getString("join").replaceAll("&", "§").replace("%prefix%", getPrefix()).replace("%player%", p.getName());
    }

    public String getGameFinishMsg(Player p) {
        return config.getString("game-finish").replaceAll("&", "§").replace("%prefix%", getPrefix()).replace("%player%", p.getName());
    }

    public List<String> getCountMsg() {
        return config.getStringList("countdown");
    }

    public String getPrefix() {
        // The prefix template has no placeholders of its own, so only colour codes are converted:
        // '&8[&3Sumo&8]&f' becomes '§8[§3Sumo§8]§f'.
        return config.getString("prefix").replaceAll("&", "§");
    }

}

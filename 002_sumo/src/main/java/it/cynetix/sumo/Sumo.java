/*
 * Bootstraps the plugin. On enable it stores itself, builds one ArenaFile, MsgFile, ConfigFile and
 * GameManager in static fields that other classes reach through the static getters, then binds the
 * sumo command and three listeners. The getters return null until onEnable has run.
 */
package it.cynetix.sumo;

import it.cynetix.sumo.cmd.SumoCmd;
import it.cynetix.sumo.file.ArenaFile;
import it.cynetix.sumo.file.ConfigFile;
import it.cynetix.sumo.file.MsgFile;
import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.listener.Blocks;
import it.cynetix.sumo.listener.LeaveList;
import it.cynetix.sumo.listener.PlayerDeath;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Sumo extends JavaPlugin {

    private static Sumo instance;
    private static ArenaFile arenaFile;
    private static MsgFile msgFile;
    private static ConfigFile configFile;
    private static GameManager gameManager;

    @Override
    public void onEnable() {
        // Set before the file objects are built, because their constructors call getInstance() to
        // find the data folder.
        instance = this;
        arenaFile = new ArenaFile();
        msgFile = new MsgFile();
        configFile = new ConfigFile();
        gameManager = new GameManager();
        // Only arena.yml is created here; the other two files write their own defaults when they
        // are missing.
        if (!arenaFile.isFileExists()) {
            arenaFile.createNewFile();
        }
        getCommand("sumo").setExecutor(new SumoCmd());
        Bukkit.getPluginManager().registerEvents(new Blocks(), this);
        Bukkit.getPluginManager().registerEvents(new LeaveList(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerDeath(), this);
    }

    @Override
    public void onDisable() {

    }

    public static Sumo getInstance() {
        return instance;
    }

    public static ArenaFile getArenaFile() {
        return arenaFile;
    }

    public static MsgFile getMsgFile() {
        return msgFile;
    }

    public static ConfigFile getConfigFile() {
        return configFile;
    }

    public static GameManager getGameManager() {
        return gameManager;
    }
}

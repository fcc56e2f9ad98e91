/*
 * Loads three YAML files, restores four arena locations from strings in arena.yml and fills
 * language entries that are missing with their defaults. It then registers the listeners and the
 * /sumo command handler and creates the GameManager. A static instance, set first in onEnable,
 * lets other classes reach the shared state through get(). The game field holds the one current
 * game and is null when none is running. loadFiles can be called again later, and it ends any
 * running game before reloading.
 */
package it.cynetix.sumo;

import it.cynetix.sumo.command.SumoCmd;
import it.cynetix.sumo.enums.Language;
import it.cynetix.sumo.game.Game;
import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.utils.ConfigFile;
import it.cynetix.sumo.utils.ListenersHandler;
import it.cynetix.sumo.utils.LocationSerialization;
import it.cynetix.sumo.utils.Utils;

import java.io.IOException;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.plugin.java.JavaPlugin;

public class Sumo extends JavaPlugin {

    /**
     * Set at the start of onEnable, so get() returns null before the plugin is enabled.
     */
    private static Sumo instance;

    private boolean loaded;

    private ConfigFile lang, arena, settings;

    private Location mainlobby, spawn1, spawn2, spectator;

    private Game game;

    @Override
    public void onEnable() {

        // Setup
        instance = this;
        // On this first call game is still null, so loadFiles never reaches GameManager.get()
        // before the GameManager is built at the end of onEnable.
        loaded = loadFiles();

        // Check for files
        if (!loaded) {
            // Returning right after disabling skips registering the listeners, the command and the
            // GameManager when a file failed to load.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Listeners
        new ListenersHandler().registerAll();

        // Command executor
        SumoCmd handler = new SumoCmd(this);
        // The sumo command must be declared in the plugin description, otherwise getCommand
        // returns null here.
        getCommand("sumo").setExecutor(handler);
        getCommand("sumo").setTabCompleter(handler);

        // Game
        new GameManager();

    }

    public boolean loadFiles() {

        // Stop game if it exists
        if (game != null) {
            // A reload ends the running game first, so the game does not keep using locations and
            // messages that are about to be replaced.
            GameManager.get().SumoGameEnd(game, false, null);
        }

        // Load files
        try {

            //Config files
            settings = new ConfigFile(this, "settings.yml");
            // Both loaders below read these fields, so all three files must be assigned before
            // loadLanguages and loadArena run.
            lang = new ConfigFile(this, "messages.yml");
            arena = new ConfigFile(this, "arena.yml");

            //Load other stuff
            loadLanguages();
            loadArena();

            return true;

            // Error while loading files
        } catch (IOException | InvalidConfigurationException e) {
            // Only IO and config-parse failures are caught; they print the stack trace between two
            // banner lines and report failure to the caller.
            Utils.logMessage("&c=======================================================================================================");
            Utils.logMessage("&cThere was an error while loading one or more of the files, please check for any configuration mistakes: ");
            e.printStackTrace();
            Utils.logMessage("&c=======================================================================================================");

            return false;
        }

    }

    public void loadArena() {

        // Guards against calls made before loadFiles has assigned the arena file.
        if (arena == null) return;

        // All four keys must be present, or none of the locations is updated. For example, with
        // only mainlobby and spawn1 saved, all four stay null on first load, and /sumo start
        // answers NOT_SET.
        if (arena.getString("mainlobby") == null || arena.getString("spawn1") == null || arena.getString("spawn2") == null || arena.getString("spectator") == null) return;

        // Deserialize config string to Location
        mainlobby = LocationSerialization.deserializeLocation(arena.getString("mainlobby"));
        spawn1 =  LocationSerialization.deserializeLocation(arena.getString("spawn1"));
        spawn2 =  LocationSerialization.deserializeLocation(arena.getString("spawn2"));
        spectator =  LocationSerialization.deserializeLocation(arena.getString("spectator"));

    }

    public void loadLanguages() {

        if (lang == null) return;

        // Hands the freshly loaded file to Language before any entry is checked or read.
        Language.setConfigFile(lang);

        // Check for missing strings and add default value in lang config
        Arrays.stream(Language.values()).forEach(language -> {
            // A missing string gets its single default. When there is no single default, the list
            // default is written, but only if no list is stored at that path either.
            if (lang.getString(language.getPath(), true) == null) {
                if (language.getValue() != null) {
                    lang.set(language.getPath(), language.getValue());
                } else if (language.getListValue() != null && lang.getStringList(language.getPath(), true) == null) {
                    lang.set(language.getPath(), language.getListValue());
                }
            }
        });
        // The file is saved once, after every default has been added.
        lang.save();
    }

    // Getters and Setters

    public static Sumo get() {
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public ConfigFile getLang() {
        return lang;
    }

    public ConfigFile getArena() {
        return arena;
    }

    public ConfigFile getSettings() {
        return settings;
    }

    public Location getMainlobby() {
        return mainlobby;
    }

    public Location getSpawn1() {
        return spawn1;
    }

    public Location getSpawn2() {
        return spawn2;
    }

    public Location getSpectator() {
        return spectator;
    }

    /**
     * Null when no game is running; the command handler uses this to allow or refuse join, leave,
     * start and the force commands.
     */
    public Game getGame() {
        return game;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLang(ConfigFile lang) {
        this.lang = lang;
    }

    public void setArena(ConfigFile arena) {
        this.arena = arena;
    }

    public void setSettings(ConfigFile settings) {
        this.settings = settings;
    }

    public void setMainlobby(Location mainlobby) {
        this.mainlobby = mainlobby;
    }

    public void setSpawn1(Location spawn1) {
        this.spawn1 = spawn1;
    }

    public void setSpawn2(Location spawn2) {
        this.spawn2 = spawn2;
    }

    public void setSpectator(Location spectator) {
        this.spectator = spectator;
    }

    public void setGame(Game game) {
        this.game = game;
    }
}

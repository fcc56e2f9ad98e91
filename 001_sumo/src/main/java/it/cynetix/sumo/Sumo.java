/*
 * Sets up the sumo plugin when the server enables it and stops any running game when it is
 * disabled. The static instance it stores is what Sumo.get() returns to the rest of the plugin.
 */
package it.cynetix.sumo;

import it.cynetix.sumo.command.MainCommand;
import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.listener.Blocks;
import it.cynetix.sumo.listener.DeathListener;
import it.cynetix.sumo.listener.LeaveListener;
import it.cynetix.sumo.listener.OtherListener;
import it.cynetix.sumo.storage.StorageManager;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Sumo extends JavaPlugin {

    private static Sumo instance;

    @Override
    public void onEnable() {

        // The instance is stored first, so Sumo.get() already returns this plugin while the
        // storage, the game manager, the listeners and the command below are created.
        instance = this;

        new StorageManager();
        new GameManager();

        Bukkit.getPluginManager().registerEvents(new Blocks(), this);

        Bukkit.getPluginManager().registerEvents(new DeathListener(), this);

        Bukkit.getPluginManager().registerEvents(new LeaveListener(), this);

        Bukkit.getPluginManager().registerEvents(new OtherListener(), this);

        // getCommand returns null when sumo is not declared in the plugin description, so enabling
        // fails at once instead of leaving the command unhandled.
        Objects.requireNonNull(getCommand("sumo")).setExecutor(new MainCommand());

    }

    @Override
    public void onDisable() {

        // On shutdown a running game is stopped with no winner, which sends its online players
        // back through GameManager.remove.
        if (GameManager.get().getGame() != null) {

            GameManager.get().getGame().forcestop(false);

        }

    }

    public static Sumo get() {

        return instance;

    }

}

package it.cynetix.sumo.utils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Tasks {

    /**
     * Runs the task once on the main thread, after delay ticks (20 ticks are one second).
     */
    public static void runLater(Plugin plugin, Runnable runnable, long delay) {
        Bukkit.getScheduler().runTaskLater(plugin, runnable, delay);
    }
}

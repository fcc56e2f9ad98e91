package it.cynetix.sumo.utils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Tasks {

    /**
     * Runs the task once, after delay ticks (20 ticks are one second).
     */
    public static void runAsyncLater(Plugin plugin, Runnable runnable, long delay) {
        Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, runnable, delay);
    }
}

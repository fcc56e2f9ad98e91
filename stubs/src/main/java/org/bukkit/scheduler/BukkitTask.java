// Stand-in for the Bukkit API: a task on the scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A class, unlike Bukkit's interface, lacking getOwner, isSync and isCancelled.
 */
public class BukkitTask {

    final int id;
    final Plugin plugin;
    final Runnable runnable;
    final long period;
    long next;
    boolean cancelled;

    BukkitTask(int id, Plugin plugin, Runnable runnable, long next, long period) {
        this.id = id;
        this.plugin = plugin;
        this.runnable = runnable;
        this.next = next;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }

    public void cancel() {
        cancelled = true;
    }
}

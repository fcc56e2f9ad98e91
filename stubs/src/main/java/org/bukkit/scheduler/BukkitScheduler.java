// Stand-in for the Bukkit API: runs tasks on server ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final Server server;
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;
    private int lastId;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    /** A delay of 0 runs on the next tick, never at once; a period of 0 runs once. */
    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(++lastId, plugin, runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(plugin, runnable, delay, period).getTaskId();
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(plugin, runnable, delay, period);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return schedule(plugin, runnable, delay, 0);
    }

    public void cancelTask(int id) {
        tasks.forEach(t -> t.cancelled |= t.id == id);
    }

    /** Called by the plugin manager when a plugin is disabled. */
    public void cancelTasks(Plugin plugin) {
        tasks.forEach(t -> t.cancelled |= t.plugin == plugin);
    }

    /** One server tick: runs each task that is due; one that throws is logged and the tick goes on. */
    public void tick() {
        tick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= tick) {
                try {
                    task.runnable.run();
                } catch (Throwable t) {
                    server.log("[WARNING] Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", t);
                }
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    task.cancelled = true;
                }
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}

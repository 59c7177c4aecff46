// Stand-in for Paper's BukkitScheduler: tasks run by the stand-in server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = currentTick + Math.max(1L, delay);
            this.period = period;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(new Task(plugin, task, 1L, 0L));
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new Task(plugin, task, delay, Math.max(1L, period)));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Advances one tick and runs the tasks that are due; a one-shot task is dropped after it runs. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.nextTick > currentTick || !tasks.contains(task)) continue;
            if (task.period > 0) {
                task.nextTick = currentTick + task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException exception) {
                // As on a real server, a failing task is logged and the server goes on.
                Logger.getLogger(task.plugin.getName()).log(Level.WARNING, "A scheduled task failed", exception);
            }
        }
    }

    private BukkitTask schedule(Task task) {
        tasks.add(task);
        return task;
    }
}

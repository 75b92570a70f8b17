/*
 * Stand-in for the Bukkit scheduler: a task runs on the thread that runs the ticks, at the tick it
 * falls due (the next one at the earliest); a task's exception is printed and the rest go on.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable task;
		final long due;

		Task(Runnable task, long due) {
			this.task = task;
			this.due = due;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick = 0;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) {
		scheduleSyncDelayedTask(plugin, task, 0);
	}

	public synchronized void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(task, currentTick + Math.max(1, delay)));
	}

	/**
	 * Runs one tick; returns false, without running it, when no task is waiting.
	 */
	public boolean tick() {
		List<Runnable> due = new ArrayList<Runnable>();
		synchronized (this) {
			if (tasks.isEmpty()) {
				return false;
			}
			currentTick++;
			for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
				Task task = it.next();
				if (task.due <= currentTick) {
					due.add(task.task);
					it.remove();
				}
			}
		}
		for (Runnable task : due) {
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}

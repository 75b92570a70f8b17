/*
 * Stand-in for a Bukkit server: one world named "world", the online players, a plugin manager and
 * a scheduler whose ticks are run by whoever drives it (the Console, or a test).
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final World world = new World("world");
	private final List<Player> players = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server() {
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public void join(Player player) {
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	/**
	 * Runs ticks until no task is left and every other thread the main thread's group started
	 * (the plug-in's edit threads) has ended.
	 */
	public void runUntilIdle() throws InterruptedException {
		while (true) {
			if (scheduler.tick()) {
				continue;
			}
			Thread edit = null;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t != Thread.currentThread() && !t.isDaemon() && t.getThreadGroup() == Thread.currentThread().getThreadGroup()) {
					edit = t;
				}
			}
			if (edit == null) {
				return;
			}
			edit.join();
		}
	}
}

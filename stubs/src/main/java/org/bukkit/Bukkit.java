/* Stand-in for the Bukkit API's static entry point: it hands on to the one stand-in Server. */
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	/**
	 * Set by the Server constructor, so the newest server is the one in use.
	 */
	static Server server;

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}

/* Stand-in for the Bukkit API's HandlerList: only the removal of a listener's handlers. */
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
	public static void unregisterAll(Listener listener) {
		Bukkit.getPluginManager().unregisterEvents(listener);
	}
}

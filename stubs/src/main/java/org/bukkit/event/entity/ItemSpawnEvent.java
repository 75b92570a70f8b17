/* Stand-in for the Bukkit API's ItemSpawnEvent: an item about to appear at a location. */
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.event.Event;

public class ItemSpawnEvent extends Event {
	private final Location location;

	public ItemSpawnEvent(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}

/* Stand-in for WorldEdit's LocalPlayer: its view of a server player. */
package com.sk89q.worldedit;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LocalPlayer {
	private final Player player;

	public LocalPlayer(Player player) {
		this.player = player;
	}

	public String getName() {
		return player.getName();
	}

	public LocalWorld getWorld() {
		return player.getWorld();
	}

	/**
	 * The block the player stands in.
	 */
	public Vector getPosition() {
		Location loc = player.getLocation();
		return new Vector(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	public void print(String message) {
		player.sendMessage(message);
	}
}

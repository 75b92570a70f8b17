/*
 * Stand-in for the Bukkit API's PlayerCommandPreprocessEvent: a command a player typed, seen by
 * the listeners before any plugin runs it.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
	private final String message;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}

/*
 * Stand-in for the Bukkit API's Player: a name, a place in a world, and either every permission or
 * none. The messages the player gets are kept, in order, for whoever shows or reads them.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class Player {
	private final String name;
	private final boolean op;
	private Location location;
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public Player(String name, Location location, boolean op) {
		this.name = name;
		this.location = location;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	/**
	 * What the player types: a command goes to the listeners as a PlayerCommandPreprocessEvent.
	 */
	public void chat(String message) {
		if (message.startsWith("/")) {
			Bukkit.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(this, message));
		}
	}
}

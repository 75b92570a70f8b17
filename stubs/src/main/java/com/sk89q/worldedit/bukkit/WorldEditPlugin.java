/*
 * Stand-in for the WorldEdit plugin, registered in the server as "WorldEdit". Of the commands, it
 * answers only "//pos1 [x,y,z]" and "//pos2 [x,y,z]" (no coordinates: the player's position), and
 * "Unknown command." to any other that no listener cancelled before it.
 */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin implements Listener {
	private WorldEdit we;

	@Override
	public void onEnable() {
		we = new WorldEdit();
		getServer().getPluginManager().registerEvents(this, this);
	}

	public LocalPlayer wrapPlayer(Player player) {
		return new LocalPlayer(player);
	}

	public LocalSession getSession(Player player) {
		return we.getSession(player.getName());
	}

	public EditSession createEditSession(Player player) {
		return getSession(player).createEditSession(wrapPlayer(player));
	}

	/**
	 * null while the selection is incomplete.
	 */
	public Selection getSelection(Player player) {
		try {
			return new CuboidSelection(player.getWorld(), getSession(player).getSelection(player.getWorld()));
		} catch (IncompleteRegionException e) {
			return null;
		}
	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event) {
		if (event.isCancelled()) {
			return;
		}
		String[] split = event.getMessage().split(" ");
		LocalPlayer player = wrapPlayer(event.getPlayer());
		boolean first = split[0].equalsIgnoreCase("//pos1");
		if (!first && !split[0].equalsIgnoreCase("//pos2")) {
			player.print("Unknown command.");
			return;
		}
		Vector pos = player.getPosition();
		if (split.length > 1) {
			String[] xyz = split[1].split(",");
			// A malformed coordinate argument throws out of this handler here, whereas WorldEdit
			// answers the player with an error message.
			pos = new Vector(Integer.valueOf(xyz[0]), Integer.valueOf(xyz[1]), Integer.valueOf(xyz[2]));
		}
		if (first) {
			getSession(event.getPlayer()).setPos1(pos);
		} else {
			getSession(event.getPlayer()).setPos2(pos);
		}
		player.print((first ? "First" : "Second") + " position set to (" + pos.getBlockX() + ", " + pos.getBlockY() + ", " + pos.getBlockZ() + ").");
	}
}

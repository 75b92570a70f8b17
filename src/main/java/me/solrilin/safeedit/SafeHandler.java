/*
 * Keeps a static list of SafePlayer entries and finds them by name, ignoring case, with a linear
 * scan; getPlayer returns null when nothing matches, and when there are duplicates the first entry
 * wins.
 */
package me.solrilin.safeedit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class SafeHandler {
	private static List<SafePlayer> players = new ArrayList<SafePlayer>();
	
	public static void addPlayer(SafePlayer sp){
		players.add(sp);
	}
	
	public static SafePlayer getPlayer(String name) {
		for (SafePlayer sp : players) {
			if (sp.getPlayer().getName().equalsIgnoreCase(name)) {
				return sp;
			}
		}
		return null;
	}

	public static void removePlayer(SafePlayer sp) {
		players.remove(sp);		
	}
	
	public static boolean playerExists(Player p) {
		for (SafePlayer sp : players) {
			if (sp.getPlayer().getName().equalsIgnoreCase(p.getName())) {
				return true;
			}
		}
		return false;
	}
}

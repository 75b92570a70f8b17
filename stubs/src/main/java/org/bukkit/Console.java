/*
 * The stand-in server's console, the start: loads the plug-in jar named on the command line from
 * its plugin.yml, with the WorldEdit replacement beside it, and lets one player with every
 * permission join at 0,64,0. Each line on standard input is what that player types ("/tp x y z"
 * moves the player). After each line it runs the server until idle, prints the player's messages
 * and a summary of the world. At the end of input it disables the plugins.
 */
package org.bukkit;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class Console {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		World world = server.getWorld("world");
		server.getPluginManager().enablePlugin(new WorldEditPlugin(), new PluginDescriptionFile("WorldEdit", "stand-in"));
		server.getPluginManager().loadPlugin(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Console.class.getClassLoader()));
		Player player = new Player("Player", new Location(world, 0, 64, 0), true);
		server.join(player);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] split = line.split(" ");
			if (split[0].equals("/tp") && split.length == 4) {
				player.teleport(new Location(world, Double.valueOf(split[1]), Double.valueOf(split[2]), Double.valueOf(split[3])));
			} else {
				player.chat(line);
			}
			server.runUntilIdle();
			synchronized (player.getMessages()) {
				for (String message : player.getMessages()) {
					System.out.println(message);
				}
				player.getMessages().clear();
			}
			System.out.println(summary(world));
		}
		server.getPluginManager().disablePlugins();
	}

	/**
	 * "world: N non-air blocks {id=count, ...} from x,y,z to x,y,z", the bounds of those blocks.
	 */
	static String summary(World world) {
		Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
		int[] min = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE };
		int[] max = { Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };
		for (Map.Entry<List<Integer>, BaseBlock> entry : world.getBlocks().entrySet()) {
			Integer count = counts.get(entry.getValue().getType());
			counts.put(entry.getValue().getType(), count == null ? 1 : count + 1);
			for (int i = 0; i < 3; i++) {
				min[i] = Math.min(min[i], entry.getKey().get(i));
				max[i] = Math.max(max[i], entry.getKey().get(i));
			}
		}
		String line = "world: " + world.getBlocks().size() + " non-air blocks " + counts;
		if (!counts.isEmpty()) {
			line += " from " + min[0] + "," + min[1] + "," + min[2] + " to " + max[0] + "," + max[1] + "," + max[2];
		}
		return line;
	}
}

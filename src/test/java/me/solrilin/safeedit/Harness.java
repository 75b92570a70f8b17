package me.solrilin.safeedit;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A stand-in server with WorldEdit, a player with every permission online at 0,64,0, and then the
 * plug-in loaded from its plugin.yml and enabled. SafeHandler keeps its records across servers,
 * so each player gets a name of its own.
 */
class Harness {
	private static int players = 0;
	final Server server = new Server();
	final World world = server.getWorld("world");
	final Player player;

	Harness() throws Exception {
		server.getPluginManager().enablePlugin(new WorldEditPlugin(), new PluginDescriptionFile("WorldEdit", "stand-in"));
		player = join(true);
		server.getPluginManager().loadPlugin(getClass().getClassLoader());
	}

	Player join(boolean op) {
		Player p = new Player("player" + (++players), new Location(world, 0, 64, 0), op);
		server.join(p);
		return p;
	}

	/**
	 * Each command is typed, then the server runs until idle.
	 */
	void type(String... commands) throws InterruptedException {
		for (String command : commands) {
			player.chat(command);
			server.runUntilIdle();
		}
	}

	int at(int x, int y, int z) {
		return world.getBlock(new Vector(x, y, z)).getType();
	}

	/**
	 * The non-air blocks as "x,y,z=type", in no set order.
	 */
	List<String> blocks() {
		List<String> blocks = new ArrayList<String>();
		for (List<Integer> pos : world.getBlocks().keySet()) {
			blocks.add(pos.get(0) + "," + pos.get(1) + "," + pos.get(2) + "=" + world.getBlocks().get(pos).getType());
		}
		Collections.sort(blocks);
		return blocks;
	}

	/**
	 * The blocks, then the last message.
	 */
	List<String> outcome() {
		List<String> outcome = blocks();
		outcome.add(lastMessage());
		return outcome;
	}

	static List<String> outcome(String... commands) throws Exception {
		Harness h = new Harness();
		h.type(commands);
		return h.outcome();
	}

	String lastMessage() {
		return player.getMessages().get(player.getMessages().size() - 1);
	}
}

/*
 * Checks the plug-in as the server sees it: its enable and disable log lines, one SafeHandler
 * record per player, the two red usage lines for a wrong argument count, and which commands it
 * leaves to WorldEditPlugin, whose answer to anything but //pos1 and //pos2 is "Unknown command.".
 */
package me.solrilin.safeedit;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.Test;

/**
 * Jobs 1, 2 and 16: the plug-in's life in the server, its players' records and its usage messages.
 */
public class PluginTest {

	@Test
	public void loadsFromPluginYmlEnablesAndDisables() throws Exception {
		// Collects messages sent to the Minecraft logger; the handler is removed in finally, since
		// the logger is shared and later tests would otherwise add to this list.
		final List<String> log = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		try {
			Harness h = new Harness();
			assertTrue(h.server.getPluginManager().getPlugin("SafeEdit") instanceof SafeEdit);
			assertEquals(Arrays.asList("SafeEdit Version 1.0 Has Been Enabled!"), log);
			h.type("//pos1 0,64,0", "//pos2 1,64,0", "//set stone");
			assertEquals("2 block(s) have been changed.", h.lastMessage());
			h.server.getPluginManager().disablePlugins();
			// Index 1 means the disable line must come straight after the enable line, with
			// nothing logged by the //set in between.
			assertEquals("SafeEdit Has Been Disabled!", log.get(1));
		} finally {
			Logger.getLogger("Minecraft").removeHandler(handler);
		}
	}

	@Test
	public void onlineAndJoiningPlayersGetOneRecordEach() throws Exception {
		Harness h = new Harness();
		// This player joined before the plug-in was loaded, so its record must come from the
		// players already online at enable.
		assertSame(h.player, SafeHandler.getPlayer(h.player.getName()).getPlayer());
		Player joined = h.join(true);
		SafePlayer record = SafeHandler.getPlayer(joined.getName());
		assertSame(joined, record.getPlayer());
		// A second join must not add another record: removing the first record must leave the name
		// with none.
		h.server.join(joined);
		SafeHandler.removePlayer(record);
		assertNull(SafeHandler.getPlayer(joined.getName()));
	}

	@Test
	public void usageOnTooFewOrTooManyArguments() throws Exception {
		Harness h = new Harness();
		// Each row holds a command, the expected reason and the expected usage line; //outline
		// shares the //faces usage line.
		String[][] cases = {
				{ "//set", "Too Few Arguments", "//set <block> [speed]" },
				{ "//set stone 5 6", "Too Many Arguments", "//set <block> [speed]" },
				{ "//sphere stone", "Too Few Arguments", "//sphere <block> <radius>[,<radius>,<radius>] [speed]" },
				{ "//hsphere stone 1 2 3", "Too Many Arguments", "//hsphere <block> <radius>[,<radius>,<radius>] [speed]" },
				{ "//cyl stone 1", "Too Few Arguments", "//cyl <block> <radius>[,<radius>] [height] [speed]" },
				{ "//hcyl stone 1 1 1 1", "Too Many Arguments", "//hcyl <block> <radius>[,<radius>] [height] [speed]" },
				{ "//replace stone", "Too Few Arguments", "//replace [from-block] <to-block> [speed]" },
				{ "//walls", "Too Few Arguments", "//walls <block> [speed]" },
				{ "//faces stone 1 2", "Too Many Arguments", "//faces <block> [speed]" },
				{ "//outline", "Too Few Arguments", "//faces <block> [speed]" } };
		for (String[] c : cases) {
			// Cleared so the assertion sees only this command's two lines, with no "Unknown
			// command." after them.
			h.player.getMessages().clear();
			h.type(c[0]);
			assertEquals(c[0], Arrays.asList(ChatColor.RED + c[1], ChatColor.RED + c[2]), h.player.getMessages());
		}
		assertTrue(h.world.getBlocks().isEmpty());
	}

	@Test
	public void playerWithoutPermissionOrALongerCommandIsLeftToWorldEdit() throws Exception {
		Harness h = new Harness();
		Player guest = h.join(false);
		guest.chat("//pos1 0,64,0");
		guest.chat("//pos2 1,64,0");
		// Fired by hand so the cancelled flag can be read afterwards; a player without op must be
		// left to WorldEditPlugin, which answers "Unknown command." and writes nothing.
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(guest, "//set stone");
		h.server.getPluginManager().callEvent(event);
		h.server.runUntilIdle();
		assertFalse(event.isCancelled());
		assertEquals("Unknown command.", guest.getMessages().get(guest.getMessages().size() - 1));
		assertTrue(h.world.getBlocks().isEmpty());
		// //setbiome begins with //set but is another command, so even an op's //setbiome must
		// reach WorldEditPlugin.
		h.type("//pos1 0,64,0", "//pos2 1,64,0", "//setbiome stone");
		assertEquals("Unknown command.", h.lastMessage());
		assertTrue(h.world.getBlocks().isEmpty());
	}
}

/*
 * Checks that while an edit runs over several ticks, block and item events inside its region are
 * cancelled, those outside are not, and cancelling stops once the edit is done.
 */
package me.solrilin.safeedit;

import static org.junit.Assert.*;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.junit.Test;

/**
 * Job 15: while //set, //replace or //cut runs, block and item events inside its region are
 * cancelled.
 */
public class ProtectTest {

	private static boolean cancelled(Harness h, Event event) {
		h.server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	@Test
	public void eventsInsideARunningEditAreCancelled() throws Exception {
		// Speed 2 on the 9-block layer leaves each edit unfinished after one tick, which is when
		// the events are fired.
		for (String command : new String[] { "//set dirt 2", "//replace stone glass 2", "//cut 2" }) {
			Harness h = new Harness();
			h.type("//pos1 0,64,0", "//pos2 2,64,2", "//set stone");
			h.player.chat(command);
			h.server.getScheduler().tick();
			Block inside = h.world.getBlockAt(2, 64, 2);
			assertTrue(command, cancelled(h, new BlockBreakEvent(inside)));
			assertTrue(command, cancelled(h, new ItemSpawnEvent(inside.getLocation())));
			assertFalse(command, cancelled(h, new BlockPlaceEvent(h.world.getBlockAt(3, 64, 2))));
			h.server.runUntilIdle();
			assertFalse(command, cancelled(h, new BlockBreakEvent(inside)));
		}
		Harness h = new Harness();
		// An edit refused for an unknown type must leave its region unprotected.
		h.type("//pos1 0,64,0", "//pos2 2,64,2", "//set nosuch");
		assertFalse(cancelled(h, new BlockBreakEvent(h.world.getBlockAt(2, 64, 2))));
	}
}

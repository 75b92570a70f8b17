/*
 * Drives the plug-in through Harness by typing chat commands, then checks the world's block map,
 * single positions by type id and the player's last message. Harness.outcome replays a command
 * list on a new server, so comparing two outcomes shows that a batched or threaded run ends with
 * the same blocks and message as the same command without a speed.
 */
package me.solrilin.safeedit;

import static org.junit.Assert.*;

import org.bukkit.ChatColor;
import org.junit.Test;

/**
 * Jobs 3 to 8: //set, on ticks and on threads, and the shapes at the player's position; then the
 * batch resumes and unknown block types that they rest on.
 */
public class FillTest {

	@Test
	public void setFillsTheSelectionInBatches() throws Exception {
		Harness h = new Harness();
		// The corners are typed in reverse order, yet the region is still the 3x3x3 box from
		// 0,64,0 to 2,66,2, as the final comparison with the ordered corners confirms.
		h.type("//pos1 2,66,2", "//pos2 0,64,0");
		// chat instead of type, so the server is not run to idle and the first batch can be seen
		// on its own.
		h.player.chat("//set stone 10");
		// With speed 10, one tick is expected to write exactly 10 of the 27 blocks.
		h.server.getScheduler().tick();
		assertEquals(10, h.world.getBlocks().size());
		h.server.runUntilIdle();
		assertEquals("27 block(s) have been changed.", h.lastMessage());
		assertEquals(27, h.world.getBlocks().size());
		// Type 1 is stone in the name table; 0 marks a spot with no block.
		assertEquals(1, h.at(0, 64, 0));
		assertEquals(1, h.at(2, 66, 2));
		assertEquals(Harness.outcome("//pos1 0,64,0", "//pos2 2,66,2", "//set stone"), h.outcome());
	}

	@Test
	public void setOnThreads() throws Exception {
		Harness h = new Harness();
		// type still runs the server until idle, so the threaded run's message is already final.
		h.type("//pos1 0,64,0", "//pos2 2,66,2", "//set cobblestone -t");
		assertEquals("27 block(s) have been changed.", h.lastMessage());
		assertEquals(Harness.outcome("//pos1 0,64,0", "//pos2 2,66,2", "//set cobblestone"), h.outcome());
	}

	@Test
	public void setOnThreadsStaysInsideWhenABatchEndsARow() throws Exception {
		Harness h = new Harness();
		// A 100 by 100 layer of 10000 blocks; a batch that ends on a z row's last block must not
		// step on to z 100.
		h.type("//pos1 0,70,0", "//pos2 99,70,99", "//set stone -t");
		assertEquals("10000 block(s) have been changed.", h.lastMessage());
		assertEquals(10000, h.world.getBlocks().size());
		assertEquals(0, h.at(99, 70, 100));
	}

	@Test
	public void filledAndHollowSpheres() throws Exception {
		Harness h = new Harness();
		// With no selection, the sphere centres on the player's block 0,64,0; radius 2 reaches y
		// 62 but not 61.
		h.type("//sphere stone 2");
		assertEquals("81 block(s) have been created.", h.lastMessage());
		assertEquals(1, h.at(0, 64, 0));
		assertEquals(1, h.at(0, 62, 0));
		assertEquals(0, h.at(0, 61, 0));

		h = new Harness();
		// The radii are taken as x, y and z: the shell reaches z 3 and y 65 but not y 66, and the
		// centre stays empty.
		h.type("//hsphere stone 2,1,3");
		assertEquals("46 block(s) have been created.", h.lastMessage());
		assertEquals(0, h.at(0, 64, 0));
		assertEquals(1, h.at(0, 64, 3));
		assertEquals(1, h.at(0, 65, 0));
		assertEquals(0, h.at(0, 66, 0));
	}

	@Test
	public void filledAndHollowCylinders() throws Exception {
		Harness h = new Harness();
		// Radius 2, height 3: layers 64 to 66 from the player's y, none at 67.
		h.type("//cyl stone 2 3");
		assertEquals("63 block(s) have been created.", h.lastMessage());
		assertEquals(1, h.at(0, 66, 0));
		assertEquals(0, h.at(0, 67, 0));

		h = new Harness();
		// Only the rim is set, so the axis at y 65 stays empty while x 2 at that height is stone.
		h.type("//hcyl stone 2 3");
		assertEquals("36 block(s) have been created.", h.lastMessage());
		assertEquals(0, h.at(0, 65, 0));
		assertEquals(1, h.at(2, 65, 0));
		assertEquals(Harness.outcome("//hcyl stone 2 3 5"), h.outcome());
	}

	@Test
	public void negativeCylinderHeightBuildsDown() throws Exception {
		Harness h = new Harness();
		// Radius 0 gives one column; height -2 covers y 63 and 62, below the player's 64 and not
		// 64 itself.
		h.type("//cyl stone 0 -2");
		assertEquals("[0,62,0=1, 0,63,0=1]", h.blocks().toString());
	}

	/**
	 * Speeds at which a batch ends on the last block of a z row of the walk.
	 */
	@Test
	public void shapesResumeAfterABatchEndingARow() throws Exception {
		assertEquals(Harness.outcome("//sphere stone 1.5"), Harness.outcome("//sphere stone 1.5 5"));
		assertEquals(Harness.outcome("//cyl stone 1.5 2"), Harness.outcome("//cyl stone 1.5 2 10"));
	}

	@Test
	public void unknownBlockTypeIsToldAndLeavesTheWorldAsItWas() throws Exception {
		// Each command has one bad type: an unlisted name, an id over 255 or data that is not a
		// number; in //replace only the target is wrong.
		String[] commands = { "//set nosuch", "//set nosuch -t", "//sphere nosuch 2", "//cyl 256 2 2", "//walls nosuch", "//faces stone:x", "//replace air nosuch" };
		for (String command : commands) {
			Harness h = new Harness();
			h.type("//pos1 0,64,0", "//pos2 2,66,2", command);
			assertTrue(command, h.world.getBlocks().isEmpty());
			assertTrue(command, h.lastMessage().startsWith(ChatColor.RED + "Unknown block type: "));
		}
	}
}

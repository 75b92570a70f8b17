package me.solrilin.safeedit;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/**
 * Job 14: //undo puts back the blocks of the edits, the last first.
 */
public class HistoryTest {

	@Test
	public void undoTheLastEditsInTurn() throws Exception {
		Harness h = new Harness();
		h.type("//undo 10");
		assertEquals("Nothing left to undo.", h.lastMessage());
		h.type("//pos1 0,64,0", "//pos2 2,66,2", "//set stone");
		List<String> stone = h.blocks();
		// Selects the column x 0, z 0 to 2 at y 64, so this edit lays three glass blocks over
		// stone.
		h.type("//pos2 0,64,2", "//set glass:2");
		// Each //undo takes back one edit and the number is the blocks per tick, so after one tick
		// at speed 2 at least one of the three glass blocks is still there.
		h.player.chat("//undo 2");
		h.server.getScheduler().tick();
		assertEquals(1, h.at(0, 64, 1));
		assertEquals(20, h.at(0, 64, 2));
		h.server.runUntilIdle();
		assertEquals("Undo successful.", h.lastMessage());
		assertEquals(stone, h.blocks());
		h.type("//undo 100");
		assertTrue(h.world.getBlocks().isEmpty());
		h.type("//undo 100");
		assertEquals("Nothing left to undo.", h.lastMessage());
	}

	@Test
	public void undoOfASetOnThreadsPutsBackEveryBatch() throws Exception {
		Harness h = new Harness();
		// The first set fills y 10 to 19; the threaded set then covers y 10 to 29, 60 x 60 x 20 =
		// 72000 blocks.
		h.type("//pos1 0,10,0", "//pos2 59,19,59", "//set stone", "//pos2 59,29,59");
		List<String> before = h.blocks();
		h.type("//set stone -t");
		assertEquals(72000, h.world.getBlocks().size());
		h.type("//undo 100000");
		assertEquals("Undo successful.", h.lastMessage());
		assertEquals(before, h.blocks());
	}
}

/*
 * Checks //replace, //cut with //paste, //walls, //faces and //outline on the cuboid between two
 * typed positions, by block counts, single positions and sorted block lists. The last test
 * compares batched runs with the same commands given no speed, since a batch that ends on a
 * phase's last block must still give the same blocks and message.
 */
package me.solrilin.safeedit;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.junit.Test;

/**
 * Jobs 9 to 13: the commands on the cuboid selection, then the resume of a batch that ends a phase
 * of //walls or //faces.
 */
public class RegionTest {
	/**
	 * With POS2 this makes a box 4 wide, 2 high and 5 deep, 40 blocks: walls take 2 x 14 = 28 and
	 * faces all 40, as every block is on the top or bottom layer.
	 */
	private static final String POS1 = "//pos1 0,64,0";
	private static final String POS2 = "//pos2 3,65,4";

	@Test
	public void replaceTheTypesOfAList() throws Exception {
		Harness h = new Harness();
		// Stone over x 0 to 2, then dirt in the middle, so the row reads stone, dirt, stone.
		h.type("//pos1 0,64,0", "//pos2 2,64,0", "//set stone", "//pos1 1,64,0", "//pos2 1,64,0", "//set dirt");
		// Even at speed 1 both stones become glass (20) and the dirt (3) is untouched.
		h.type("//pos1 0,64,0", "//pos2 2,64,0", "//replace stone glass 1");
		assertEquals("2 block(s) have been replaced.", h.lastMessage());
		assertEquals("[0,64,0=20, 1,64,0=3, 2,64,0=20]", h.blocks().toString());
		// A list of two source types: every block in the row becomes wool (35).
		h.type("//replace glass,dirt wool");
		assertEquals("[0,64,0=35, 1,64,0=35, 2,64,0=35]", h.blocks().toString());
		// An unknown source type must leave the row as it was.
		h.type("//replace nosuch glass");
		assertEquals("[0,64,0=35, 1,64,0=35, 2,64,0=35]", h.blocks().toString());
		assertEquals(ChatColor.RED + "Unknown block type: nosuch", h.lastMessage());
	}

	@Test
	public void withoutASelectionOrAClipboardThePlayerIsTold() throws Exception {
		Harness h = new Harness();
		// One server for all three, since none changes the world; each must print only the
		// selection message.
		for (String command : new String[] { "//replace stone glass", "//walls stone", "//faces stone" }) {
			h.player.getMessages().clear();
			h.type(command);
			assertEquals(command, Arrays.asList(ChatColor.RED + "Make a region selection first."), h.player.getMessages());
		}
		h.type("//paste");
		assertEquals(ChatColor.RED + "Your clipboard is empty.", h.lastMessage());
		assertTrue(h.world.getBlocks().isEmpty());
	}

	@Test
	public void cutThenPasteElsewhere() throws Exception {
		Harness h = new Harness();
		// Stone on x 1 to 2 and y 64 to 65 at z 1, then dirt at 1,64,1.
		h.type("//pos1 1,64,1", "//pos2 2,65,1", "//set stone", "//pos2 1,64,1", "//set dirt");
		h.type("//pos2 2,65,1", "//cut 1");
		assertEquals("Block(s) cut.", h.lastMessage());
		assertTrue(h.world.getBlocks().isEmpty());
		h.player.teleport(new Location(h.world, 10, 70, 10));
		// The cut was taken standing at 0,64,0, one block short of the region's corner on x and z;
		// pasting from 10,70,10 keeps that offset, so the dirt lands at 11,70,11.
		h.type("//paste 2");
		assertEquals("Pasted relative to you. Undo with //undo", h.lastMessage());
		assertEquals("[11,70,11=3, 11,71,11=1, 12,70,11=1, 12,71,11=1]", h.blocks().toString());
	}

	@Test
	public void wallsAreTheFourSides() throws Exception {
		Harness h = new Harness();
		h.type(POS1, POS2, "//walls stone");
		assertEquals("28 block(s) have been changed.", h.lastMessage());
		assertEquals(28, h.world.getBlocks().size());
		// 0,65,2 lies on the x 0 side and 3,64,4 on a corner, while 1,64,1 is inside and left out.
		assertEquals(1, h.at(0, 65, 2));
		assertEquals(1, h.at(3, 64, 4));
		assertEquals(0, h.at(1, 64, 1));
	}

	@Test
	public void facesAndOutlineAreAllSix() throws Exception {
		Harness h = new Harness();
		h.type(POS1, POS2, "//faces stone");
		assertEquals("40 block(s) have been changed.", h.lastMessage());
		assertEquals(40, h.world.getBlocks().size());
		// 1,64,1 is on the bottom face, which //walls leaves empty.
		assertEquals(1, h.at(1, 64, 1));
		assertEquals(1, h.at(2, 65, 3));
		assertEquals(h.outcome(), Harness.outcome(POS1, POS2, "//outline stone"));

		h = new Harness();
		// A 3x3x3 box: the faces are all but the centre, 27 - 1 = 26 blocks.
		h.type("//pos1 0,64,0", "//pos2 2,66,2", "//faces stone");
		assertEquals(0, h.at(1, 65, 1));
		assertEquals(26, h.world.getBlocks().size());
	}

	/**
	 * The walls' first phase takes 16 blocks and the second 12; the faces' phases take 16, 12
	 * and 12. Each speed makes a batch end on the last block of one phase.
	 */
	@Test
	public void wallsAndFacesResumeAfterABatchEndingAPhase() throws Exception {
		// Walls phases end at 16 and 28 blocks: speed 16 ends a batch at 16, speed 14 at 28. For
		// faces, ending at 16, 28 and 40, speed 20 also ends one at 40.
		for (int speed : new int[] { 16, 14 }) {
			assertEquals(Harness.outcome(POS1, POS2, "//walls stone"), Harness.outcome(POS1, POS2, "//walls stone " + speed));
		}
		for (int speed : new int[] { 16, 14, 20 }) {
			assertEquals(Harness.outcome(POS1, POS2, "//faces stone"), Harness.outcome(POS1, POS2, "//faces stone " + speed));
		}
	}
}

/*
 * Stand-in for WorldEdit's EditSession: writes straight to the world and says whether a block
 * changed. It has no queue and no limit on changed blocks.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.patterns.Pattern;

public class EditSession {
	private final LocalWorld world;

	public EditSession(LocalWorld world) {
		this.world = world;
	}

	public LocalWorld getWorld() {
		return world;
	}

	/**
	 * Blocks are written at once here, so there is no queue to turn on.
	 */
	public void enableQueue() {
	}

	public BaseBlock getBlock(Vector pt) {
		return world.getBlock(pt);
	}

	public boolean setBlock(Vector pt, BaseBlock block) throws MaxChangedBlocksException {
		return world.setBlock(pt, block);
	}

	public boolean setBlock(Vector pt, Pattern pat) throws MaxChangedBlocksException {
		return world.setBlock(pt, pat.next(pt));
	}

	public boolean smartSetBlock(Vector pt, BaseBlock block) {
		return world.setBlock(pt, block);
	}
}

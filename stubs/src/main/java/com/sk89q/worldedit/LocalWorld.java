/* Stand-in for WorldEdit's LocalWorld: what an edit reads and writes. The server's World is one. */
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;

public interface LocalWorld {
	String getName();

	int getMaxY();

	BaseBlock getBlock(Vector pt);

	/**
	 * Returns whether the block changed.
	 */
	boolean setBlock(Vector pt, BaseBlock block);
}

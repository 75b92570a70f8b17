/* Stand-in for WorldEdit's Pattern: the block to place at each point. */
package com.sk89q.worldedit.patterns;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;

public interface Pattern {
	BaseBlock next(Vector pt);
}

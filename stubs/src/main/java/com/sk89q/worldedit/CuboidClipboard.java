/*
 * Stand-in for WorldEdit's CuboidClipboard: a copy of size blocks from origin, given back by point
 * relative to origin, and the offset at which to paste it from the placement position.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;

public class CuboidClipboard {
	private final Vector size, origin, offset;
	private final BaseBlock[][][] data;

	public CuboidClipboard(Vector size, Vector origin, Vector offset) {
		this.size = size;
		this.origin = origin;
		this.offset = offset;
		data = new BaseBlock[size.getBlockX()][size.getBlockY()][size.getBlockZ()];
	}

	public void copy(EditSession es) {
		for (int x = 0; x < size.getBlockX(); x++) {
			for (int y = 0; y < size.getBlockY(); y++) {
				for (int z = 0; z < size.getBlockZ(); z++) {
					data[x][y][z] = es.getBlock(origin.add(x, y, z));
				}
			}
		}
	}

	public BaseBlock getPoint(Vector pt) {
		return data[pt.getBlockX()][pt.getBlockY()][pt.getBlockZ()];
	}

	public Vector getSize() {
		return size;
	}

	public Vector getOffset() {
		return offset;
	}
}

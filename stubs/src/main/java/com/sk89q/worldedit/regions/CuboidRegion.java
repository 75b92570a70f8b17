/* Stand-in for WorldEdit's CuboidRegion: the box between two corner positions. */
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.Vector;

public class CuboidRegion implements Region {
	/**
	 * Only the bounds are kept; WorldEdit's CuboidRegion keeps both positions as given.
	 */
	private final Vector min, max;

	public CuboidRegion(Vector pos1, Vector pos2) {
		min = new Vector(Math.min(pos1.getBlockX(), pos2.getBlockX()), Math.min(pos1.getBlockY(), pos2.getBlockY()), Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
		max = new Vector(Math.max(pos1.getBlockX(), pos2.getBlockX()), Math.max(pos1.getBlockY(), pos2.getBlockY()), Math.max(pos1.getBlockZ(), pos2.getBlockZ()));
	}

	public Vector getMinimumPoint() {
		return min;
	}

	public Vector getMaximumPoint() {
		return max;
	}
}

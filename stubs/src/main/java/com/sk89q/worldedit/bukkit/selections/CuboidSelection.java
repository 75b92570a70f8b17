/* Stand-in for WorldEdit's CuboidSelection: a cuboid region of one world, bounds inclusive. */
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.regions.Region;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection implements Selection {
	private final World world;
	private final Region region;

	public CuboidSelection(World world, Region region) {
		this.world = world;
		this.region = region;
	}

	public Vector getNativeMinimumPoint() {
		return region.getMinimumPoint();
	}

	public Vector getNativeMaximumPoint() {
		return region.getMaximumPoint();
	}

	public boolean contains(Location loc) {
		Vector min = region.getMinimumPoint();
		Vector max = region.getMaximumPoint();
		return loc.getWorld() == world
				&& min.getBlockX() <= loc.getBlockX() && loc.getBlockX() <= max.getBlockX()
				&& min.getBlockY() <= loc.getBlockY() && loc.getBlockY() <= max.getBlockY()
				&& min.getBlockZ() <= loc.getBlockZ() && loc.getBlockZ() <= max.getBlockZ();
	}
}

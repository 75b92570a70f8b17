/* Stand-in for the Bukkit API's Block: one position of a World, written through to it. */
package org.bukkit.block;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public void setTypeId(int type) {
		world.setBlock(new Vector(x, y, z), new BaseBlock(type));
	}

	public void setData(byte data) {
		Vector pt = new Vector(x, y, z);
		world.setBlock(pt, new BaseBlock(world.getBlock(pt).getType(), data));
	}
}

/* Stand-in for WorldEdit's Vector: a block position, with whole coordinates only. */
package com.sk89q.worldedit;

/**
 * No equals or hashCode here, unlike WorldEdit's Vector, so equal positions compare unequal.
 */
public class Vector {
	private final int x, y, z;

	public Vector(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getBlockX() {
		return x;
	}

	public int getBlockY() {
		return y;
	}

	public int getBlockZ() {
		return z;
	}

	public Vector setY(int y) {
		return new Vector(x, y, z);
	}

	public Vector add(int x, int y, int z) {
		return new Vector(this.x + x, this.y + y, this.z + z);
	}

	public Vector add(Vector other) {
		return add(other.x, other.y, other.z);
	}

	public Vector subtract(int x, int y, int z) {
		return add(-x, -y, -z);
	}

	public Vector subtract(Vector other) {
		return add(-other.x, -other.y, -other.z);
	}

	public BlockVector toBlockVector() {
		return new BlockVector(x, y, z);
	}
}

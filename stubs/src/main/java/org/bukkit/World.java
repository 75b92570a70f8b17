/*
 * Stand-in for a Bukkit server's world: blocks held in memory, air where none was set, y from 0 to
 * 255, safe to write from several threads. The same object is WorldEdit's LocalWorld, so the two
 * compare equal as they do for one world on a real server.
 */
package org.bukkit;

import com.sk89q.worldedit.LocalWorld;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

public class World implements LocalWorld {
	private static final BaseBlock AIR = new BaseBlock(0);
	private final String name;
	/**
	 * Only non-air blocks are kept, keyed by their x, y and z.
	 */
	private final Map<List<Integer>, BaseBlock> blocks = new ConcurrentHashMap<List<Integer>, BaseBlock>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMaxY() {
		return 255;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Map<List<Integer>, BaseBlock> getBlocks() {
		return blocks;
	}

	public BaseBlock getBlock(Vector pt) {
		BaseBlock block = blocks.get(Arrays.asList(pt.getBlockX(), pt.getBlockY(), pt.getBlockZ()));
		return block == null ? AIR : block;
	}

	/**
	 * Returns whether the block changed; outside the heights the world has, nothing does.
	 */
	public boolean setBlock(Vector pt, BaseBlock block) {
		if (pt.getBlockY() < 0 || pt.getBlockY() > getMaxY()) {
			return false;
		}
		List<Integer> key = Arrays.asList(pt.getBlockX(), pt.getBlockY(), pt.getBlockZ());
		BaseBlock old = block.isAir() ? blocks.remove(key) : blocks.put(key, block);
		return !block.equals(old == null ? AIR : old);
	}
}

/*
 * Stand-in for WorldEdit itself: the players' sessions, and block types read as "<id or
 * name>[:<data>]" with ids 0 to 255 and a short table of common names.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.patterns.Pattern;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WorldEdit {
	private static WorldEdit instance;
	private static final Map<String, Integer> NAMES = new HashMap<String, Integer>();
	private final Map<String, LocalSession> sessions = new HashMap<String, LocalSession>();

	static {
		String[] names = { "air", "stone", "grass", "dirt", "cobblestone", "planks", "sapling", "bedrock", "water", "stationary_water",
				"lava", "stationary_lava", "sand", "gravel", "gold_ore", "iron_ore", "coal_ore", "log", "leaves", "sponge", "glass" };
		for (int id = 0; id < names.length; id++) {
			NAMES.put(names[id], id);
		}
		NAMES.put("wool", 35);
		NAMES.put("brick", 45);
		NAMES.put("obsidian", 49);
	}

	/**
	 * Made by the WorldEdit plugin when it is enabled.
	 */
	public WorldEdit() {
		instance = this;
	}

	public static WorldEdit getInstance() {
		return instance;
	}

	public synchronized LocalSession getSession(String name) {
		LocalSession session = sessions.get(name);
		if (session == null) {
			session = new LocalSession();
			sessions.put(name, session);
		}
		return session;
	}

	public LocalSession getSession(LocalPlayer player) {
		return getSession(player.getName());
	}

	/**
	 * One block, the same at every point.
	 */
	public Pattern getBlockPattern(LocalPlayer player, String type) throws UnknownItemException, DisallowedItemException {
		final BaseBlock block = getBlock(type, false);
		return new Pattern() {
			public BaseBlock next(Vector pt) {
				return block;
			}
		};
	}

	/**
	 * A comma list of block types. With anyData, a type given without data stands for all its data
	 * values (data -1). The last flag is not used by this replacement.
	 */
	public Set<BaseBlock> getBlocks(LocalPlayer player, String list, boolean anyData, boolean unused) throws DisallowedItemException, UnknownItemException {
		Set<BaseBlock> blocks = new HashSet<BaseBlock>();
		for (String type : list.split(",")) {
			blocks.add(getBlock(type, anyData));
		}
		return blocks;
	}

	private BaseBlock getBlock(String type, boolean anyData) throws UnknownItemException {
		String[] split = type.split(":", 2);
		Integer id = NAMES.get(split[0].toLowerCase());
		try {
			if (id == null) {
				id = Integer.valueOf(split[0]);
			}
			if (id >= 0 && id <= 255) {
				return new BaseBlock(id, split.length == 2 ? Integer.valueOf(split[1]) : anyData ? -1 : 0);
			}
		} catch (NumberFormatException e) {
		}
		throw new UnknownItemException("Unknown block type: " + type);
	}
}

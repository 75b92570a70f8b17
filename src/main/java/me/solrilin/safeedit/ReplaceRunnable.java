/*
 * Replaces the blocks in a player's cuboid WorldEdit selection that match a parsed source set,
 * using blocks drawn from a pattern, and spreads the work over server ticks. Each run() walks x,
 * then y, then z. It stores every matched block's earlier state in the player's SafePlayer undo
 * lists and stops after offsetsPerTick successful changes. It then saves its position and
 * reschedules itself one tick later. While working, it listens for events and cancels world
 * changes inside the selection, and when it finishes it moves its EditSession into the player's
 * history.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.DisallowedItemException;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.UnknownItemException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.patterns.Pattern;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.ItemSpawnEvent;

public class ReplaceRunnable implements Runnable, Listener {
	/**
	 * Limit of successful changes per run, compared with the local counter in run(); with 10000,
	 * the 10000th change ends that run.
	 */
	private int offsetsPerTick;
	private Set<BaseBlock> from;
	private Pattern to;
	private LocalPlayer player;
	private Region region;
	private EditSession es;
	/**
	 * Running total across all runs, so the final message counts every tick's changes, while the
	 * counter in run() restarts at 0 each run.
	 */
	private int affected = 0;
	/**
	 * Point where the last run stopped; the next run starts at this same point, so that block is
	 * read again.
	 */
	private int x, y, z;
	private boolean rebootx = false;
	private boolean rebooty = false;
	private boolean rebootz = false;
	private Player p;
	/**
	 * Selection bounds, set only by run() for a cuboid; containsLoc reads them, so the listeners
	 * cancel nothing before the first run.
	 */
	Vector min, max;


	/**
	 * amount is the number of successful block changes allowed per run. An unknown type or an
	 * incomplete selection is told to the player and leaves region null, so run() replaces
	 * nothing. The listener is registered only when the selection is complete.
	 */
	public ReplaceRunnable(Player p, String f, String t, int amount) {
		this.offsetsPerTick = amount;
		this.p = p;
		player = SafeEdit.wep.wrapPlayer(p);
		try {
			from = SafeEdit.we.getBlocks(player, f, true, false);
		} catch (DisallowedItemException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
			return;
		} catch (UnknownItemException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
			return;
		}
		try {
			to = SafeEdit.we.getBlockPattern(player, t);
		} catch (UnknownItemException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
			return;
		} catch (DisallowedItemException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
			return;
		}
		es = SafeEdit.wep.getSession(p).createEditSession(player);
		try {
			region = SafeEdit.wep.getSession(p).getSelection(player.getWorld());
			Bukkit.getPluginManager().registerEvents(this, SafeEdit.plugin);
		} catch (IncompleteRegionException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		}
	}

	public void run() {
		if (region == null) {
			return;
		}
		// Source entries whose data is -1 match on type alone, and the rest must match type and
		// data; an entry of type n with data -1 matches every data value of type n.
		Set<BaseBlock> definiteBlockTypes = new HashSet<BaseBlock>();
		Set<Integer> fuzzyBlockTypes = new HashSet<Integer>();
		int counter = 0;
		if (from != null) {
			for (BaseBlock block : from) {
				if (block.getData() == -1) {
					fuzzyBlockTypes.add(block.getType());
				} else {
					definiteBlockTypes.add(block);
				}
			}
		}
		try {
			// A region that is not a cuboid skips the walk, so the summary reports 0 blocks.
			if (region instanceof CuboidRegion) {
				min = region.getMinimumPoint();
				max = region.getMaximumPoint();
				int minX = min.getBlockX();
				int minY = min.getBlockY();
				int minZ = min.getBlockZ();
				int maxX = max.getBlockX();
				int maxY = max.getBlockY();
				int maxZ = max.getBlockZ();
				for (int x = minX; x <= maxX; ++x) {
					// When resuming, each loop jumps once to its saved coordinate and clears its
					// flag, so later passes start again from the minimum.
					if (rebootx) {
						x = this.x;
						rebootx = false;
					}
					for (int y = minY; y <= maxY; ++y) {
						if (rebooty) {
							y = this.y;
							rebooty = false;
						}
						for (int z = minZ; z <= maxZ; ++z) {
							if (rebootz) {
								z = this.z;
								rebootz = false;
							}
							Vector pt = new Vector(x, y, z);
							BaseBlock curBlockType = es.getBlock(pt);
							// Without a filter every non-air block is replaced, otherwise only filtered blocks
							if (from == null ? !curBlockType.isAir()
									: definiteBlockTypes.contains(curBlockType) || fuzzyBlockTypes.contains(curBlockType.getType())) {
								// The world's current block is stored before setBlock so undo can
								// put it back; it goes into the slot at the player's current
								// history pointer.
								SafeHandler.getPlayer(p.getName()).addBlock(pt.toBlockVector(), es.getWorld().getBlock(pt));
								// setBlock reports whether the block changed; if it did not, the
								// entry just stored is removed so the undo lists hold only changed
								// blocks, and only changes count toward the limit.
								if (es.setBlock(pt, to.next(pt))) {
									++affected;
									++counter;
								} else {
									SafeHandler.getPlayer(p.getName()).removeLatest();
								}
								// Yield: save the point, set all three flags, and reschedule this
								// same object one tick later, returning before the summary. For
								// example, 25000 matches at limit 10000 take at least three runs.
								if (counter >= offsetsPerTick) {
									this.x = x;
									this.y = y;
									this.z = z;
									rebootx = true;
									rebooty = true;
									rebootz = true;
									SafeEdit.plugin.getServer().getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
									return;
								}
							}
						}
						rebooty = false;
					}
					rebooty = false;
					rebootz = false;
				}
				rebooty = false;
				rebootz = false;
				rebootx = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.print(affected + " block(s) have been replaced.");
		HandlerList.unregisterAll(this);
		// Moving the session into history advances the pointer, so the next operation records into
		// a new slot.
		SafeHandler.getPlayer(player.getName()).nextHistory(es);
	}

	/**
	 * Inclusive bounds check in the EditSession's world; with min (0,60,0) and max (9,70,9), a
	 * block at (9,70,0) is inside and one at (10,70,0) is not.
	 */
	private boolean containsLoc(Location loc) {
		if (loc == null || min == null || max == null)
			return false;
		if (!loc.getWorld().equals(es.getWorld())) {
			return false;
		}
		if (min.getBlockX() <= loc.getBlockX() && max.getBlockX() >= loc.getBlockX() && min.getBlockZ() <= loc.getBlockZ()
				&& max.getBlockZ() >= loc.getBlockZ() && min.getBlockY() <= loc.getBlockY() && max.getBlockY() >= loc.getBlockY()) {
			return true;
		}
		return false;
	}

	/**
	 * Each handler cancels its event when the block or location involved lies inside the bounds,
	 * so forming, fading, physics, spreading, item spawns, placing, breaking, burning and igniting
	 * cannot touch those blocks during the replacement.
	 */
	@EventHandler
	public void onBlockForm(BlockFormEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockMelt(BlockFadeEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onItemSpawn(ItemSpawnEvent event) {
		if (containsLoc(event.getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockPhysics(BlockPhysicsEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockSpread(BlockSpreadEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockBurned(BlockBurnEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockIgnite(BlockIgniteEvent event) {
		if (containsLoc(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}
}

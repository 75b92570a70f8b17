/*
 * Fills a cuboid selection with a block pattern over several server ticks, visiting a set number
 * of positions per tick and rescheduling itself one tick later until every position is covered.
 * Before each set, the block being replaced is stored in SafeHandler's per-player record, and that
 * entry is dropped again if the set changes nothing. When the fill ends, the edit session is
 * passed to nextHistory. While the fill runs, the object is also a registered listener that
 * cancels block and item events inside the selection.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.DisallowedItemException;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.UnknownItemException;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.patterns.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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

public class SetBlockRunnable implements Runnable, Listener {
	
	/**
	 * Number of positions visited per run call; the four-argument constructor replaces this
	 * default. With 10000, a 20×20×50 cuboid of 20000 blocks finishes on the second run.
	 */
	private int offsetsPerTick = 10000;
	private CuboidSelection cs;
	/**
	 * Offsets from the selection's minimum corner, kept between ticks so each run resumes where
	 * the last one stopped; z advances fastest, then y, then x.
	 */
	private int x = 0;
	private int y = 0;
	private int z = 0;
	/**
	 * Counts only positions where setBlock reported a change, summed over all ticks.
	 */
	private int affected = 0;
	private Player player;
	private Pattern pat;
	private EditSession es;

	
	public SetBlockRunnable(CuboidSelection cs, String type, Player player){
		this.cs = cs;
		this.player = player;

		try {
			// If the type is unknown or disallowed, the player is told, pat stays null and nothing
			// is set up.
			this.pat = SafeEdit.we.getBlockPattern(SafeEdit.wep.wrapPlayer(player), type);
		} catch (UnknownItemException e1) {
			e1.printStackTrace();
			player.sendMessage(ChatColor.RED + e1.getMessage());
			return;
		} catch (DisallowedItemException e1) {
			e1.printStackTrace();
			player.sendMessage(ChatColor.RED + e1.getMessage());
			return;
		}
		
		this.es = SafeEdit.wep.getSession(player).createEditSession(SafeEdit.wep.wrapPlayer(player));	

		// Registration comes last, so events are cancelled only for a fill whose pattern resolved;
		// each finishing path in run unregisters the listener.
		Bukkit.getPluginManager().registerEvents(this, SafeEdit.plugin);
	}

	/**
	 * Same as the first constructor, except that amount sets the number of positions per tick.
	 */
	public SetBlockRunnable(CuboidSelection cs, String type, Player player, int amount){
		this.cs = cs;
		this.player = player;
		offsetsPerTick = amount;

		try {
			this.pat = SafeEdit.we.getBlockPattern(SafeEdit.wep.wrapPlayer(player), type);
		} catch (UnknownItemException e1) {
			e1.printStackTrace();
			player.sendMessage(ChatColor.RED + e1.getMessage());
			return;
		} catch (DisallowedItemException e1) {
			e1.printStackTrace();
			player.sendMessage(ChatColor.RED + e1.getMessage());
			return;
		}
		
		this.es = SafeEdit.wep.getSession(player).createEditSession(SafeEdit.wep.wrapPlayer(player));	

		Bukkit.getPluginManager().registerEvents(this, SafeEdit.plugin);
	}
	
	@Override
	public void run() {	
		// An unknown or disallowed type was told to the player; there is nothing to fill.
		if(pat == null) return;
		for(int i = 0; i < offsetsPerTick; i++){
			try {
				// Records the block currently at this position before it is overwritten, so the
				// player's record holds the state from before the fill.
				SafeHandler.getPlayer(player.getName()).addBlock(cs.getNativeMinimumPoint().add(x, y, z).toBlockVector(), es.getWorld().getBlock(cs.getNativeMinimumPoint().add(x, y, z)));
				if(es.setBlock(cs.getNativeMinimumPoint().add(x, y, z), pat)){
					affected++;
				}else{
					// setBlock reported no change, so the entry just added is removed and the
					// record keeps only blocks that really changed.
					SafeHandler.getPlayer(player.getName()).removeLatest();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception ends the fill; no further tick is scheduled. The blocks set so far
				// become one history step, and events in the selection are no longer cancelled.
				SafeHandler.getPlayer(player.getName()).nextHistory(es);
				HandlerList.unregisterAll(this);
				return;
			}
			z++;
			
			// Example with spans of 1 in x, 0 in y and 2 in z: after offset (0,0,2), z becomes 3,
			// which exceeds 2, so z resets and y becomes 1; that exceeds 0, so y resets and x
			// becomes 1.
			if(z > cs.getNativeMaximumPoint().getBlockZ() - cs.getNativeMinimumPoint().getBlockZ()){
				z = 0;
				y++;
			}
			
			if(y > cs.getNativeMaximumPoint().getBlockY() - cs.getNativeMinimumPoint().getBlockY()){
				y = 0;
				x++;
			}
			
			// Once x passes its span, every position has been visited, so the count is reported,
			// the history step is closed and events are released; returning here skips the
			// reschedule below.
			if(x > cs.getNativeMaximumPoint().getBlockX() - cs.getNativeMinimumPoint().getBlockX()){
				SafeEdit.wep.wrapPlayer(player).print(affected + " block(s) have been changed.");
				SafeHandler.getPlayer(player.getName()).nextHistory(es);
				HandlerList.unregisterAll(this);
				return;
			}
			
			
		}		
		// This tick's quota is used up and positions remain, so the same object runs again one
		// tick later on the main thread.
		if(x <= cs.getNativeMaximumPoint().getBlockX() - cs.getNativeMinimumPoint().getBlockX()){
			Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
		}else{
			SafeHandler.getPlayer(player.getName()).nextHistory(es);
			SafeEdit.wep.wrapPlayer(player).print(affected + " block(s) have been changed.");
			HandlerList.unregisterAll(this);
		}
	}
	
	/**
	 * Each handler cancels its event when it occurs inside the selection, for as long as the fill
	 * is registered, so forming, melting, physics, spreading, building, breaking and fire do not
	 * change those blocks during the fill.
	 */
	@EventHandler
	public void onBlockForm(BlockFormEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockMelt(BlockFadeEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onItemSpawn(ItemSpawnEvent event){
		// Item spawns are matched by the item's location rather than by a block.
		if(cs.contains(event.getLocation())){
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockPhysics(BlockPhysicsEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockSpread(BlockSpreadEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}	
	}
	
	@EventHandler
	public void onBlockBurned(BlockBurnEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}	
	}
	
	@EventHandler
	public void onBlockIgnite(BlockIgniteEvent event){
		if(cs.contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}	
	}
}

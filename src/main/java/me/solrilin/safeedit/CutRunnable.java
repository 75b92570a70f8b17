/*
 * Removes a WorldEdit selection in batches spread over server ticks, after first copying it to the
 * player's clipboard. The constructor copies the region, registers this object as a Bukkit
 * listener and stores the region bounds. run then sets each block to id 0 and reschedules itself
 * one tick later whenever a batch of changed blocks reaches the per-tick amount. Each block's old
 * state is first recorded on the player's SafeHandler entry, and nextHistory closes the step once
 * the walk ends. While the listener is registered, its handlers cancel block and item events
 * inside the region.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.LocalWorld;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.regions.Region;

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

public class CutRunnable implements Runnable, Listener {

	/**
	 * Number of changed blocks after which run hands the rest of the walk to a later tick; blocks
	 * that setBlock reports as unchanged do not count towards it.
	 */
	private int offsetsPerTick;
	private EditSession es;
	private LocalPlayer player;
	private Region region;
	private BaseBlock block;
	/**
	 * Position where the previous run stopped. The reboot flags tell each loop to start from that
	 * position once, instead of from the region minimum.
	 */
	private int x,y,z;
	private boolean rebootx, rebooty, rebootz;
	private Player p;
	Vector min, max;
	public CutRunnable(Player p, int amount) {
		this.p=p;
		player = SafeEdit.wep.wrapPlayer(p);
		LocalSession session = SafeEdit.we.getSession(player);
		offsetsPerTick=amount;
		es = session.createEditSession(player);
		block = new BaseBlock(0);
		LocalWorld world = player.getWorld();

		try {
			region = session.getSelection(world);
			Vector mi = region.getMinimumPoint();
			Vector ma = region.getMaximumPoint();
			Vector pos = session.getPlacementPosition(player);
			// The clipboard spans the inclusive region: for min (0,0,0) and max (2,3,4) the size
			// is (3,4,5). Its offset is the region minimum relative to the placement position.
			CuboidClipboard clipboard = new CuboidClipboard(ma.subtract(mi).add(new Vector(1,1,1)), mi, mi.subtract(pos));

			clipboard.copy(es);
			session.setClipboard(clipboard);
			Bukkit.getPluginManager().registerEvents(this, SafeEdit.plugin);
			// If anything above throws, the player is told, min and max stay null, the listener is
			// not registered and run() cuts nothing.
			min = region.getMinimumPoint();
			max=region.getMaximumPoint();
		} catch (Exception e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		}
	}
	
	@Override
	public void run() {
		if(min == null) return;
		try {
			int minX = min.getBlockX();
			int minY = min.getBlockY();
			int minZ = min.getBlockZ();

			int maxX = max.getBlockX();
			int maxY = max.getBlockY();
			int maxZ = max.getBlockZ();
			int counter=0;
			// On a rescheduled run, each loop resumes from the position saved in the previous tick
			for (int x = minX; x <= maxX; x++) {
				if(rebootx) {
					x=this.x;
					rebootx=false;
				}
				for (int y = minY; y <= maxY; y++) {
					if(rebooty) {
						y=this.y;
						rebooty=false;
					}
					for (int z = minZ; z <= maxZ; z++) {
						if(rebootz){
							z=this.z;
							rebootz=false;
						}
						Vector pt = new Vector(x, y, z);
						// The block's current state is recorded before setBlock. If setBlock
						// reports no change, that record is removed again, so the history only
						// keeps blocks that really changed.
						SafeHandler.getPlayer(p.getName()).addBlock(pt, es.getWorld().getBlock(pt));
						if(es.setBlock(pt, block)) counter++;
						else SafeHandler.getPlayer(p.getName()).removeLatest();
						// Each run changes at most offsetsPerTick blocks. With an amount of 500
						// and 1200 changeable blocks, the cut takes three runs: 500, 500, then
						// 200, after which the last run finishes the walk.
						if(counter >= offsetsPerTick){
							this.x=x;
							this.y=y;
							this.z=z;
							rebootx=true;
							rebooty=true;
							rebootz=true;
							SafeEdit.plugin.getServer().getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
							return;
						}
					}
					rebootz=false;
				}
				rebootz=false;
				rebooty=false;
			}


			player.print("Block(s) cut.");
			HandlerList.unregisterAll(this);
			// The blocks recorded over all runs become one history step. The listener has been
			// removed just before, so events in the region are no longer cancelled.
			SafeHandler.getPlayer(player.getName()).nextHistory(es);

		} catch (Exception e) {
			e.printStackTrace();
			// An exception ends the cut: the blocks cleared so far become one history step, and
			// events in the region are no longer cancelled.
			HandlerList.unregisterAll(this);
			SafeHandler.getPlayer(player.getName()).nextHistory(es);
		}
	}
	
	/**
	 * Tells whether a location lies in the edit session's world and within the inclusive region
	 * bounds on all three axes; a null location gives false.
	 */
	private boolean containsLoc(Location loc){
		if(loc==null) return false;
		if(!loc.getWorld().equals(es.getWorld())) return false;
		if(!(min.getBlockX()<=loc.getBlockX() && max.getBlockX()>=loc.getBlockX())) return false;
		if(!(min.getBlockZ()<=loc.getBlockZ() && max.getBlockZ()>=loc.getBlockZ())) return false;
		if(!(min.getBlockY()<=loc.getBlockY() && max.getBlockY()>=loc.getBlockY())) return false;
		return true;
	}

	/**
	 * Each handler cancels its event when it happens inside the region. This stops forming,
	 * fading, spreading, burning, physics updates, item drops and player placing or breaking from
	 * altering the region while it is being cleared.
	 */
	@EventHandler
    public void onBlockForm(final BlockFormEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onBlockMelt(final BlockFadeEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onItemSpawn(final ItemSpawnEvent event){
		if(containsLoc(event.getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onBlockPhysics(final BlockPhysicsEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onBlockSpread(final BlockSpreadEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onBlockPlace(final BlockPlaceEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onBlockBreak(final BlockBreakEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onBlockBurned(final BlockBurnEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
	@EventHandler
    public void onBlockIgnite(final BlockIgniteEvent event){
		if(containsLoc(event.getBlock().getLocation())) event.setCancelled(true);
    }
}

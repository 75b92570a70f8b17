/*
 * Paints the six faces of the player's current selection box with a block pattern, spreading the
 * work over server ticks. The constructor resolves the pattern, the selection and an edit session
 * once. run() then walks three phases: the two z faces, then the two x faces, then the two y
 * faces, each skipping edges an earlier phase already painted. Before every set the old block is
 * stored in the player's SafeHandler record, and that record is dropped again if the set changes
 * nothing. When the per-tick budget is used up, run() saves its loop position in fields and
 * schedules itself one tick later; after the last phase it reports the count and passes the edit
 * session to nextHistory.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.DisallowedItemException;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.UnknownItemException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.patterns.Pattern;
import com.sk89q.worldedit.regions.Region;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MakeFacesRunnable implements Runnable {

	/**
	 * Number of changed blocks after which a tick stops. It is checked only after a pair is
	 * painted, so a tick may change one block more, and a value of zero or less still lets each
	 * tick paint one pair.
	 */
	private int offsetsPerTick;
	private Player p;
	private LocalPlayer player;
	private Region region;
	private Pattern pattern;
	private EditSession es;
	/**
	 * Total of changed blocks across all ticks, reported at the end.
	 */
	private int affected = 0;
	
	// Position to resume from on the next tick
	private int x, y, z;
	/**
	 * The reboot flags make the next loop entry jump to the saved x, y or z. first and second stay
	 * true until the front/back and left/right phases are finished, so later ticks skip finished
	 * phases.
	 */
	private boolean rebootx = false, rebooty = false, rebootz = false, first = true, second = true;
	
	/**
	 * Only prepares state; painting starts when the caller runs or schedules this instance.
	 */
	@SuppressWarnings("deprecation")
	public MakeFacesRunnable(Player p, String type, int amount) {
		this.p = p;
		this.offsetsPerTick = amount;
		this.player = SafeEdit.wep.wrapPlayer(p);
		// On an unknown or disallowed item or an incomplete selection the exception is logged and
		// told to the player, and any field not yet assigned stays null. es is assigned last, so
		// run() paints nothing then.
		try {
			this.pattern = SafeEdit.we.getBlockPattern(player, type);
			this.region = SafeEdit.wep.getSession(p).getSelection(player.getWorld());
			this.es = SafeEdit.wep.getSession(p).createEditSession(player);
		} catch (UnknownItemException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		} catch (DisallowedItemException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		} catch (IncompleteRegionException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		}
	}
	
	@Override
	public void run() {
		if (es == null) {
			return;
		}
		int counter = 0;
		
		Vector min = region.getMinimumPoint();
		Vector max = region.getMaximumPoint();
		
		int minX = min.getBlockX();
		int minY = min.getBlockY();
		int minZ = min.getBlockZ();
		int maxX = max.getBlockX();
		int maxY = max.getBlockY();
		int maxZ = max.getBlockZ();
		
		try {
			//Front and back
			if (first) {
				for (int x = minX; x <= maxX; x++) {
					if (rebootx) {
						x = this.x;
						rebootx = false;
					}
					
					for (int y = minY; y <= maxY; y++) {
						if (rebooty) {
							y = this.y;
							rebooty = false;
						}
						
						//Front
						Vector minV = new Vector(x,y,minZ);
						
						// The old block is recorded before the set so the change can be undone
						// later. When setBlock reports no change the record is taken back, so only
						// real changes are kept and counted.
						SafeHandler.getPlayer(p.getName()).addBlock(minV, es.getWorld().getBlock(minV));
						if (es.setBlock(minV, pattern.next(minV))) {
							this.affected++;
							counter++;
						} else {
							SafeHandler.getPlayer(p.getName()).removeLatest();
						}
						
						//Back
						Vector maxV = new Vector(x,y,maxZ);
						
						SafeHandler.getPlayer(p.getName()).addBlock(maxV, es.getWorld().getBlock(maxV));
						if (es.setBlock(maxV, pattern.next(maxV))) {
							this.affected++;
							counter++;
						} else {
							SafeHandler.getPlayer(p.getName()).removeLatest();
						}
						
						// Example with an amount of 4: the second pair brings counter to 4 at (x,
						// y), and the next tick resumes at (x, y+1), or at (x+1, minY) when y was
						// maxY.
						if (counter >= this.offsetsPerTick) {
							this.x = x;
							if (y+1 <= maxY) {
								this.y = y+1;
							} else {
								this.y = minY;
								if (x+1 <= maxX) {
									this.x = x+1;
								} else {
									// The budget ran out on the phase's last block, so the phase
									// is marked done and the next tick goes straight on to the
									// left/right phase.
									this.first = false;
									Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
									return;
								}
							}
							this.rebootx = true;
							this.rebooty = true;
							
							Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
							return;
						}
					}
					// Clears the flag so a saved y applies only to the column it was saved for.
					this.rebooty = false;
				}
			}
			// Reached once the phase ends within a tick or was already done, so later ticks skip
			// it.
			first = false;
			
			//Left and right
			if (second) {
				for (int y = minY; y <= maxY; y++) {
					if (rebooty) {
						y = this.y;
						rebooty = false;
					}
					
					// z runs strictly inside its range because the z = minZ and z = maxZ rows were
					// painted in the first phase.
					for (int z = minZ+1; z <= maxZ-1; z++) {
						if (rebootz) {
							z = this.z;
							rebootz = false;
						}
						
						//Left
						Vector minV = new Vector(minX,y,z);
						
						SafeHandler.getPlayer(p.getName()).addBlock(minV, es.getWorld().getBlock(minV));
						if (es.setBlock(minV, pattern.next(minV))) {
							this.affected++;
							counter++;
						} else {
							SafeHandler.getPlayer(p.getName()).removeLatest();
						}
						
						//Right
						Vector maxV = new Vector(maxX,y,z);
						
						SafeHandler.getPlayer(p.getName()).addBlock(maxV, es.getWorld().getBlock(maxV));
						if (es.setBlock(maxV, pattern.next(maxV))) {
							this.affected++;
							counter++;
						} else {
							SafeHandler.getPlayer(p.getName()).removeLatest();
						}
						
						if (counter >= this.offsetsPerTick) {
							this.y = y;
							if (z+1 <= maxZ-1) {
								this.z = z+1;
							} else {
								this.z = minZ+1;
								if (y+1 <= maxY) {
									this.y = y+1;
								} else {
									this.second = false;
									Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
									return;
								}
							}
							this.rebooty = true;
							this.rebootz = true;
							
							Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
							return;
						}
					}
					
					this.rebootz = false;
				}
			}
			second = false;
			
			//Top and bottom
			for (int z = minZ+1; z <= maxZ-1; z++) {
				if (rebootz) {
					z = this.z;
					rebootz = false;
				}
				
				for (int x = minX+1; x <= maxX-1; x++) {
					if (rebootx) {
						x = this.x;
						rebootx = false;
					}
					
					//Bottom
					Vector minV = new Vector(x,minY,z);
					
					SafeHandler.getPlayer(p.getName()).addBlock(minV, es.getWorld().getBlock(minV));
					if (es.setBlock(minV, pattern.next(minV))) {
						this.affected++;
						counter++;
					} else {
						SafeHandler.getPlayer(p.getName()).removeLatest();
					}
					
					//Top
					Vector maxV = new Vector(x,maxY,z);
					
					SafeHandler.getPlayer(p.getName()).addBlock(maxV, es.getWorld().getBlock(maxV));
					if (es.setBlock(maxV, pattern.next(maxV))) {
						this.affected++;
						counter++;
					} else {
						SafeHandler.getPlayer(p.getName()).removeLatest();
					}
					
					if (counter >= this.offsetsPerTick) {
						this.z = z;
						if (x+1 <= maxX-1) {
							this.x = x+1;
						} else {
							this.x = minX+1;
							if (z+1 <= maxZ-1) {
								this.z = z+1;
							} else {
								// The budget ran out on the very last block, so the job ends here
								// instead of rescheduling.
								player.print(this.affected + " block(s) have been changed.");
								SafeHandler.getPlayer(player.getName()).nextHistory(es);
								return;
							}
						}
						this.rebootx = true;
						this.rebootz = true;
						
						Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
						return;
					}
				}
				
				this.rebootx = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when the last phase finishes within a tick or after an exception.
		player.print(this.affected + " block(s) have been changed.");
		SafeHandler.getPlayer(player.getName()).nextHistory(es);
	}
	
}

/*
 * Builds the four side walls of the player's WorldEdit selection from a block pattern, a limited
 * number of blocks per server tick. The constructor resolves the pattern, the selection and an
 * edit session. run() first builds the walls at minZ and maxZ (x by y), then the walls at minX and
 * maxX (y by z). Each old block is recorded with SafeHandler before it is set, and that record is
 * dropped when the set changes nothing. When a run reaches the speed, it stores its loop position
 * in fields, raises reboot flags and reschedules the same object one tick later.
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

public class MakeWallsRunnable implements Runnable {

	/**
	 * Successful block changes allowed per run before the task reschedules itself. The check
	 * follows each pair of sets, so a run can go one past it.
	 */
	private int offsetsPerTick;
	private Player p;
	/**
	 * Running total across all runs, printed at the end. The counter in run() starts at zero on
	 * every run.
	 */
	private int affected = 0;
	private Pattern pat;
	private LocalPlayer player;
	private Region region;
	private EditSession es;
	/**
	 * True while the minZ/maxZ walls are still being built. Once it is false, run() goes straight
	 * to the minX/maxX walls.
	 */
	private boolean first = true;
	/**
	 * Loop position of the next block to build. It is read only when the matching reboot flag is
	 * set.
	 */
	private int x,y,z;
	/**
	 * These flags make the next loop entry jump to the saved coordinate instead of the loop start.
	 * Each flag is cleared once used, so later iterations start normally.
	 */
	private boolean rebootx, rebooty, rebootz;


	/**
	 * Exceptions from the pattern lookup or the selection are printed, told to the player and not
	 * rethrown. es is assigned last, so it stays null and run() builds nothing.
	 */
	public MakeWallsRunnable(Player p, String type, int amount)
	{
		this.p = p;
		this.offsetsPerTick = amount;
		this.player = SafeEdit.wep.wrapPlayer(p);
		try 
		{
			this.pat = SafeEdit.we.getBlockPattern(player,type);
			this.region = SafeEdit.wep.getSession(p).getSelection(player.getWorld());
			this.es = SafeEdit.wep.getSession(p).createEditSession(player);
		}
		catch (UnknownItemException e) 
		{
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		}
		catch (DisallowedItemException e) 
		{
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		} 
		catch (IncompleteRegionException e) 
		{
			
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
		}

	}

	@Override
	public void run() 
	{
		if (es == null)
		{
			return;
		}
		int counter = 0;

		// The bounds are read again on each run from the selection kept by the constructor.
		Vector min = region.getMinimumPoint();
		Vector max = region.getMaximumPoint();

		int minX = min.getBlockX();
		int minY = min.getBlockY();
		int minZ = min.getBlockZ();

		int maxX = max.getBlockX();
		int maxY = max.getBlockY();
		int maxZ = max.getBlockZ();
		try {
			// First pass: the walls at minZ and maxZ, resumed from the saved position
			if (first) {
				for (int x = minX; x <= maxX; x++) {
					if (rebootx)
					{
						x = this.x;
						rebootx = false;
					}
					for (int y = minY; y <= maxY; y++) {
						if (rebooty)
						{
							y = this.y;
							rebooty = false;
						}
						// The old block is recorded before the set. removeLatest takes the record
						// out again when setBlock reports no change, so only blocks that really
						// changed stay recorded.
						Vector minV = new Vector(x, y, minZ);
						SafeHandler
								.getPlayer(p.getName())
								.addBlock(
										minV,
										es.getWorld().getBlock(minV));
						if (es.setBlock(minV, pat.next(minV))) {
							affected++;
							counter++;
						} else {
							SafeHandler.getPlayer(p.getName()).removeLatest();
						}

						Vector maxV = new Vector(x, y, maxZ);
						SafeHandler
								.getPlayer(p.getName())
								.addBlock(
										maxV,
										es.getWorld().getBlock(maxV));
						if (es.setBlock(maxV, pat.next(maxV))) {
							affected++;
							counter++;
						} else {
							SafeHandler.getPlayer(p.getName()).removeLatest();
						}

						// Example: x 0..2, y 0..1, speed 4. The first run sets both walls at (0,0)
						// and (0,1) and counter reaches 4. y+1 is past maxY, so y wraps to 0 and x
						// becomes 1, and the next tick resumes at x=1, y=0.
						if (counter >= offsetsPerTick) {
							this.x = x;
							if ((y + 1) <= maxY) {
								this.y = y+1;
							}
							else
							{
								this.y = minY;
								if ((x+1)>maxX)
								{
									// The last column of this pass has just been set. No reboot
									// flags are raised, so the next run starts the second pass
									// from its beginning.
									first = false;
									Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
									return;
								}
								else
								{
									this.x = x+1;
								}
							}
							rebootx = true;
							rebooty = true;
							Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
							return;
						}
					}
					rebooty = false;
				}	
			}
			// Reached when the first pass finishes within this run, or directly when first was
			// already false.
			first = false;

			// Second pass: the walls at minX and maxX, without the corners already set
			for (int y = minY; y <= maxY; y++) {
				if (rebooty)
				{
					y = this.y;
					rebooty = false;
				}
				// z stops short of minZ and maxZ because those edge columns were set in the first
				// pass. If the selection is one or two blocks deep, this loop sets nothing.
				for (int z = minZ + 1; z <= maxZ - 1; z++) {
					if (rebootz)
					{
						z = this.z;
						rebootz = false;
					}
					Vector minV = new Vector(minX, y, z);
					SafeHandler
							.getPlayer(p.getName())
							.addBlock(
									minV,
									es.getWorld().getBlock(minV));
					if (es.setBlock(minV, pat.next(minV))) {
						affected++;
						counter++;
					} else {
						SafeHandler.getPlayer(p.getName()).removeLatest();
					}

					Vector maxV = new Vector(maxX, y, z);
					SafeHandler
							.getPlayer(p.getName())
							.addBlock(
									maxV,
									es.getWorld().getBlock(maxV));
					if (es.setBlock(maxV, pat.next(maxV))) {
						affected++;
						counter++;
					} else {
						SafeHandler.getPlayer(p.getName()).removeLatest();
					}
					
					// This pauses like the first pass, with y as the outer and z as the inner
					// coordinate. z wraps to minZ+1, and when the last row is finished the task
					// reports and ends here instead of rescheduling.
					if (counter >= offsetsPerTick) {
						this.y = y;
						if ((z + 1) <= maxZ - 1) {
							this.z = z+1;
						}
						else
						{
							this.z = minZ+1;
							if ((y+1)>maxY)
							{
								player
								.print(affected
										+ " block(s) have been changed.");
								SafeHandler
										.getPlayer(player.getName())
										.nextHistory(es);
								return;
							}
							else
							{
								this.y = y+1;
							}
						}
						rebootz = true;
						rebooty = true;
						Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
						return;
					}
				}
				rebootz = false;
			}
		} 
		catch (Exception e)
		{
			// Any exception, such as a refused change from setBlock, stops the building. The lines
			// below still report the count and store the session in history.
			e.printStackTrace();
		}
		// Reached after the second pass finishes within a run, or after an exception.
		player
				.print(affected
						+ " block(s) have been changed.");
		SafeHandler.getPlayer(player.getName())
				.nextHistory(es);

	}

}

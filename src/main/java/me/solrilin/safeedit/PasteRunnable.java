/*
 * Pastes the player's WorldEdit clipboard at the placement position shifted by the clipboard
 * offset, spreading the work over server ticks. run() walks the clipboard box in x, y, z order.
 * For each point it records the target's old block with SafeHandler, sets the block from the
 * clipboard and counts the sets that succeed. After offsetsPerTick successes it saves x, y and z,
 * raises all three reboot flags and reschedules itself one tick later. When the box is finished it
 * tells the player and passes the edit session to the history.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.EmptyClipboardException;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.MaxChangedBlocksException;
import com.sk89q.worldedit.Vector;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PasteRunnable implements Runnable 
{

	private LocalPlayer player;
	private Player p;
	private CuboidClipboard cb;
	private  Vector size;
	private EditSession editSession;
	private Vector pos;
	/**
	 * Saved loop position. On resume each loop starts from it once, then from zero again.
	 */
	private int x,y,z;
	private boolean rebootx = false;
	private boolean rebooty = false;
	private boolean rebootz = false;

	private int offsetsPerTick;

	public PasteRunnable(Player p, int amount) 
	{
		this.p = p;
		this.offsetsPerTick = amount;
		this.player = SafeEdit.wep.wrapPlayer(p);  

		try {
			this.cb = SafeEdit.wep.getSession(p).getClipboard();
		} catch (EmptyClipboardException e) {
			e.printStackTrace();
			// The player is told; pos stays null, so run() pastes nothing.
			p.sendMessage(ChatColor.RED + e.getMessage());
			return;
		}
		this.size = cb.getSize();

		editSession = SafeEdit.wep.getSession(p).createEditSession(
				player);
		try {
			this.pos = SafeEdit.we.getSession(player).getPlacementPosition(player);
		} catch (IncompleteRegionException e) {
			e.printStackTrace();
			p.sendMessage(ChatColor.RED + e.getMessage());
			return;
		}
		// pos is the world position where clipboard point (0,0,0) is placed.
		pos = pos.add(cb.getOffset());

	}

	@Override
	public void run() 
	{
		if (pos == null)
		{
			return;
		}
		// counter starts at zero on each run, so offsetsPerTick limits the successful sets per
		// tick. Sets that fail do not count.
		int counter = 0;
		
		// Resumes at the saved position once per tick until the whole clipboard is pasted
		for (int x = 0; x < size.getBlockX(); x++) 
		{
			if (rebootx)
			{
				x = this.x;
				rebootx = false;
			}
			for (int y = 0; y < size.getBlockY(); y++) 
			{
				if (rebooty)
				{
					y = this.y;
					rebooty = false;
				}
				for (int z = 0; z < size.getBlockZ(); z++) 
				{
					if (rebootz)
					{
						z = this.z;
						rebootz = false;
					}
					try {
						SafeHandler
								.getPlayer(p.getName())
								.addBlock(
										(new Vector(
												x, y, z)
												.add(pos))
												.toBlockVector(),
										editSession
												.getWorld()
												.getBlock(
														new Vector(
																x,
																y,
																z)
																.add(pos)));
						// A false result means nothing changed, so the record just added is
						// removed again.
						if (editSession
								.setBlock(
										new Vector(x, y, z)
												.add(pos),
										cb.getPoint(new Vector(
												x, y, z)))) 
										{
							counter++;
										} 
										else 
										{
											SafeHandler
													.getPlayer(p.getName())
													.removeLatest();
										}
					} 
					catch (ArrayIndexOutOfBoundsException e) 
					{
						// The error is logged and the loop goes on with the next point.
						e.printStackTrace();
					} 
					catch (MaxChangedBlocksException e) 
					{
						e.printStackTrace();
						// No more blocks may be changed: the record of the block that was not set
						// is dropped, and the paste ends with the blocks placed so far.
						SafeHandler.getPlayer(p.getName()).removeLatest();
						p.sendMessage(ChatColor.RED + "The paste stopped at the limit of changed blocks. Undo with //undo");
						SafeHandler.getPlayer(player.getName()).nextHistory(editSession);
						return;
					}
					// Example: size 2x1x3, speed 4. The run sets (0,0,0), (0,0,1), (0,0,2) and
					// (1,0,0), and counter reaches 4. It saves (1,0,0), and the next tick's loops
					// start from those coordinates.
					if (counter >= offsetsPerTick) 
					{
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
				// When an inner loop ends without a pause, the flag is cleared so the next row
				// starts at zero.
				rebootz = false;
			}
			rebootz = false;
			rebooty = false;
		}
		// All flags are cleared before the task reports that it has finished.
		rebootz = false;
		rebooty = false;
		rebootx = false;
		player
				.print("Pasted relative to you. Undo with //undo");
		SafeHandler.getPlayer(player.getName())
				.nextHistory(editSession);
	}

}

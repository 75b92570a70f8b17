package me.solrilin.safeedit;

import com.sk89q.worldedit.DisallowedItemException;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.UnknownItemException;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.patterns.Pattern;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Walks the same x, y, z offsets as SetBlockRunnable, but hands each run of offsetsPerTick offsets
 * to a BlockChangeThread given the run's first offset.
 */
public class SetThread extends Thread {
	
	private int offsetsPerTick = 10000;
	private CuboidSelection cs;
	private int x = 0;
	private int y = 0;
	private int z = 0;
	private int affected = 0;
	private Player player;
	private Pattern pat;
	private EditSession es;
	private int count = 0;
	private List<BlockChangeThread> threads = new ArrayList<BlockChangeThread>();

	public SetThread(CuboidSelection cs, String type, Player player){
		this.cs = cs;
		this.player = player;

		try {
			this.pat = SafeEdit.we.getBlockPattern(SafeEdit.wep.wrapPlayer(player), type);
		} catch (UnknownItemException e1) {
			e1.printStackTrace();
			player.sendMessage(ChatColor.RED + e1.getMessage());
		} catch (DisallowedItemException e1) {
			e1.printStackTrace();
			player.sendMessage(ChatColor.RED + e1.getMessage());
		}
		
		this.es = SafeEdit.wep.getSession(player).createEditSession(SafeEdit.wep.wrapPlayer(player));	
	}

	
	@Override
	public void run(){
		// An unknown or disallowed type was told to the player; no batch thread is started.
		if(pat == null) return;
		int curX = 0;
		int curY = 0;
		int curZ = 0;
		while(true){
			// The wraps are tested before z++, the reverse of SetBlockRunnable.
			if(z > cs.getNativeMaximumPoint().getBlockZ() - cs.getNativeMinimumPoint().getBlockZ()){
				z = 0;
				y++;
			}
			if(y > cs.getNativeMaximumPoint().getBlockY() - cs.getNativeMinimumPoint().getBlockY()){
				y = 0;
				x++;
			}
			
			if(x > cs.getNativeMaximumPoint().getBlockX() - cs.getNativeMinimumPoint().getBlockX()){
				// Every batch thread is joined, so the message and the next history index come after
				// all of them have recorded their blocks.
				BlockChangeThread bct = new BlockChangeThread(curX, curY, curZ, player, cs, pat, es);	
				threads.add(bct);
				bct.start();
				try {
					for (BlockChangeThread t : threads) t.join();
				} catch (Exception e) {
				}
				affected += count;
				SafeEdit.wep.wrapPlayer(player).print(affected + " block(s) have been changed.");
				SafeHandler.getPlayer(player.getName()).nextHistory(es);
				return;
			}
			if(count >= offsetsPerTick){
				affected += count;
				count = 0;
				BlockChangeThread bct = new BlockChangeThread(curX, curY, curZ, player, cs, pat, es);
				threads.add(bct);
				bct.start();
				// Records where the next batch begins, already wrapped at the top of the loop.
				curX = x;
				curY = y;
				curZ = z;
				
			}		
			z++;
			count++;
		}	
	}
}

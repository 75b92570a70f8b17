/*
 * Writes stored blocks back to their stored positions, a set number of changes per tick, and
 * reschedules itself until both parallel lists are exhausted. It then clears the lists and tells
 * the player.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.blocks.BaseBlock;

import java.util.List;

import org.bukkit.entity.Player;

public class UndoRunnable implements Runnable {
	
	int offsetsPerTick;
	/**
	 * i is the next index into the parallel lists and persists between ticks; affected totals the
	 * changes across all ticks.
	 */
	int i = 0;
	int affected = 0;
	
	private List<BlockVector> poses;
	private List<BaseBlock> blocks;
	private EditSession newEs;
	private Player p;
	
	public UndoRunnable(EditSession newEs, Player p, List<BlockVector> poses, List<BaseBlock> blocks, int amount){
		this.p = p;
		this.newEs = newEs;
		this.poses = poses;
		this.blocks = blocks;
		offsetsPerTick = amount;
	}
	
	@Override
	public void run() {
		int counter = 0;
		while(i < poses.size()){
			if(newEs.smartSetBlock(poses.get(i), blocks.get(i))){
				// After smartSetBlock reports a change, the type id and data are also written
				// straight to the Bukkit world, which is found by the edit session's world name.
				SafeEdit.plugin.getServer().getWorld(newEs.getWorld().getName()).getBlockAt(poses.get(i).getBlockX(), poses.get(i).getBlockY(), poses.get(i).getBlockZ()).setTypeId(blocks.get(i).getType());				
				SafeEdit.plugin.getServer().getWorld(newEs.getWorld().getName()).getBlockAt(poses.get(i).getBlockX(), poses.get(i).getBlockY(), poses.get(i).getBlockZ()).setData((byte) blocks.get(i).getData());	
				affected++;
				counter++;
			}
			// counter counts only changed blocks, and the return comes before i++, so the next
			// tick begins at this same index.
			if(counter >= offsetsPerTick){
				SafeEdit.plugin.getServer().getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
				return;
			}
			i++;
		}
		// The lists are held by reference from the constructor, so clearing them empties the lists
		// the caller passed in.
		poses.clear();
		blocks.clear();
		SafeEdit.wep.wrapPlayer(p).print("Undo successful.");
	}

}

/*
 * Holds one player's undo data: a list of finished EditSessions and, for each history index,
 * paired lists of positions and the blocks they held. addBlock and removeLatest work on the slot
 * at historyPointer. nextHistory closes that slot, and undo steps back one slot and passes its
 * lists to UndoRunnable on the next tick.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.entity.Player;

public class SafePlayer {
	private Player player;
	private LinkedList<EditSession> history = new LinkedList<EditSession>();
	private int historyPointer = 0;
	private HashMap<Integer, List<BlockVector>> pos = new HashMap<Integer, List<BlockVector>>();
	private HashMap<Integer, List<BaseBlock>> block = new HashMap<Integer, List<BaseBlock>>();

	public SafePlayer (Player p) {
		player = p;
	}

	public Player getPlayer() {
		return player;
	}
	
	public void addBlock(Vector v, BaseBlock b) {
		if (pos.get(this.historyPointer) == null) {
			pos.put(this.historyPointer, new ArrayList<BlockVector>());
		}
		if (block.get(this.historyPointer) == null) {
			block.put(this.historyPointer, new ArrayList<BaseBlock>());
		}
		pos.get(this.historyPointer).add(v.toBlockVector());
		block.get(this.historyPointer).add(b);
	}

	public void removeLatest() {
		// Removes the last entry from both lists together; it needs an earlier addBlock at the
		// same pointer.
		pos.get(this.historyPointer).remove(pos.get(this.historyPointer).size()-1);
		block.get(this.historyPointer).remove(block.get(this.historyPointer).size()-1);
	}
	
	public void nextHistory(EditSession es) {
		this.history.add(es);
		this.historyPointer++;
	}

	/**
	 * Empties the stored blocks of every slot but leaves history and historyPointer as they are.
	 */
	public void clear() {
		pos.clear();
		block.clear();
	}
	
	/**
	 * Pointer 2 becomes 1 and slot 1 is undone; pointer 0 becomes -1, is reset to 0, and the
	 * player is told there is nothing left to undo.
	 */
	public void undo(int amount) {
		this.historyPointer--;
		if (this.historyPointer >= 0) {
			EditSession newEditSession = SafeEdit.wep.createEditSession(player);
			newEditSession.enableQueue();
			SafeEdit.plugin.getServer().getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, new UndoRunnable(newEditSession, player, pos.get(historyPointer), block.get(historyPointer), amount));
		} else {
			this.historyPointer = 0;
			SafeEdit.wep.wrapPlayer(player).print("Nothing left to undo.");
		}
	}
}

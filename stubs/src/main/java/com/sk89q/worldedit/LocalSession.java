/*
 * Stand-in for WorldEdit's LocalSession: one player's two selection positions, which make a cuboid
 * region, and clipboard.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;

public class LocalSession {
	private Vector pos1, pos2;
	private CuboidClipboard clipboard;

	public void setPos1(Vector pos1) {
		this.pos1 = pos1;
	}

	public void setPos2(Vector pos2) {
		this.pos2 = pos2;
	}

	public Region getSelection(LocalWorld world) throws IncompleteRegionException {
		if (pos1 == null || pos2 == null) {
			throw new IncompleteRegionException("Make a region selection first.");
		}
		return new CuboidRegion(pos1, pos2);
	}

	/**
	 * The player's block position; the replacement has no other placement to choose, so it never
	 * throws.
	 */
	public Vector getPlacementPosition(LocalPlayer player) throws IncompleteRegionException {
		return player.getPosition();
	}

	public CuboidClipboard getClipboard() throws EmptyClipboardException {
		if (clipboard == null) {
			throw new EmptyClipboardException("Your clipboard is empty.");
		}
		return clipboard;
	}

	public void setClipboard(CuboidClipboard clipboard) {
		this.clipboard = clipboard;
	}

	public EditSession createEditSession(LocalPlayer player) {
		return new EditSession(player.getWorld());
	}
}

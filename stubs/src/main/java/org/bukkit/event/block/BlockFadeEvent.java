/* Stand-in for the Bukkit API's BlockFadeEvent. */
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockFadeEvent extends BlockEvent {
	public BlockFadeEvent(Block block) {
		super(block);
	}
}

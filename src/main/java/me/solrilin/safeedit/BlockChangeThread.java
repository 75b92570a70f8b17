package me.solrilin.safeedit;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.patterns.Pattern;

import org.bukkit.entity.Player;

/**
 * Sets up to 10000 blocks per run, starting at offset (x, y, z) from the selection's minimum
 * corner. z advances fastest, then y, then x, and the run ends once x passes the selection's
 * width.
 */
public class BlockChangeThread extends Thread{
	private int x,y,z;
	private Player player;
	private CuboidSelection cs;
	private Pattern pat;
	private EditSession es;
	public BlockChangeThread(int x, int y, int z, Player player, CuboidSelection cs, Pattern pat, EditSession es){
		this.x=x;this.y=y;this.z=z;
		this.player=player;
		this.cs=cs;
		this.pat=pat;
		this.es=es;
	}

	@Override
	public void run() {
		for(int i =0; i<10000; i++){
			try {
				// The old block was recorded first so it can be undone. When setBlock reports no
				// change, that record is dropped again; holding the SafePlayer keeps another batch
				// thread's record from coming in between.
				synchronized (SafeHandler.getPlayer(player.getName())) {
					SafeHandler.getPlayer(player.getName()).addBlock(cs.getNativeMinimumPoint().add(x, y, z).toBlockVector(), es.getWorld().getBlock(cs.getNativeMinimumPoint().add(x, y, z)));
					if(!es.setBlock(cs.getNativeMinimumPoint().add(x, y, z), pat)) SafeHandler.getPlayer(player.getName()).removeLatest();
				}
			} catch (Exception e) {e.printStackTrace();return;}
			z++;
			if(z > cs.getNativeMaximumPoint().getBlockZ()-cs.getNativeMinimumPoint().getBlockZ()){
				z=0;
				y++;
			}
			if(y > cs.getNativeMaximumPoint().getBlockY()-cs.getNativeMinimumPoint().getBlockY()){
				y=0;
				x++;
			}
			if(x > cs.getNativeMaximumPoint().getBlockX()-cs.getNativeMinimumPoint().getBlockX()) return;
		}
	}
	
}

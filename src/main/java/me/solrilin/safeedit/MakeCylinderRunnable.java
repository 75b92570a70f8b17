/*
 * Builds a filled or hollow cylinder of a block pattern standing on the player's placement
 * position, spreading the block changes over server ticks. A constructor resolves the position,
 * edit session and pattern. It also turns a negative height into a cylinder reaching downward and
 * clamps the cylinder to the world's height range. run walks one quarter of the base and sets each
 * point plus its mirror images, recording every old block on the player's SafeHandler entry first.
 * After the per-tick amount of changes it saves where to continue and reschedules itself one tick
 * later, and when the walk ends it reports the count and closes the history step.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.MaxChangedBlocksException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.patterns.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MakeCylinderRunnable implements Runnable {

    /**
     * Changed blocks per run. It is checked after each y step, which can set up to four blocks, so
     * a run may exceed it by up to three.
     */
    private int offsetsPerTick;
	private double radiusX;
    private double radiusZ;
    private int height;
    private Vector pos;
    private Pattern pat;
    private EditSession es;
    private boolean filled;
    final double invRadiusX;
    final double invRadiusZ;

    final int ceilRadiusX;
    final int ceilRadiusZ;
    private Player player;
    /**
     * Total of changed blocks over all runs, reported at the end; counter in run only counts the
     * current tick's changes.
     */
    private int affected = 0;
    private int x, y , z;
    /**
     * Normalized x and z of the resume position, kept because run's local nextXn and nextZn values
     * are lost when it returns.
     */
    private double xnl, znl;
    private boolean rebootx=false, rebooty=false, rebootz=false;
    public MakeCylinderRunnable(Player player, String type, double radius, int height, boolean filled, int amount) {
    	offsetsPerTick=amount;
    	this.player=player;
        radiusX = radius;
        radiusZ = radius;

        // Adding half a block rounds out the edge: radius 3 becomes 3.5, so invRadiusX is about
        // 0.2857 and ceilRadiusX, the last column tried, is 4.
        radiusX += 0.5;
        radiusZ += 0.5;

        invRadiusX = 1 / radiusX;
        invRadiusZ = 1 / radiusZ;

        ceilRadiusX = (int) Math.ceil(radiusX);
        ceilRadiusZ = (int) Math.ceil(radiusZ);

        try {
        	pos = SafeEdit.we.getSession(player.getName()).getPlacementPosition(SafeEdit.wep.wrapPlayer(player));
        } catch(Exception e){e.printStackTrace(); player.sendMessage(ChatColor.RED + e.getMessage());}
        try {
        es = SafeEdit.wep.getSession(player).createEditSession(SafeEdit.wep.wrapPlayer(player));
        pat = SafeEdit.we.getBlockPattern(SafeEdit.wep.wrapPlayer(player), type);
        } catch (Exception e) {e.printStackTrace(); player.sendMessage(ChatColor.RED + e.getMessage());}

        // With height 0, the height field stays 0, so run places nothing and reports 0 blocks.
        // Without a placement position, which the player was told of, run places nothing at all.
        if(height == 0 || pos == null) return ;
        // A negative height builds downward: pos at y 64 with height -5 moves to y 59, and the
        // cylinder covers y 59 to 63.
        if(height < 0){
            height = -height;
            pos = pos.subtract(0, height, 0);        	
        }
        // Clamps to the world: pos at y 250 with height 10 and world max 255 keeps a height of 6,
        // covering y 250 to 255.
        if(pos.getBlockY() < 0) pos = pos.setY(0);
        else if(pos.getBlockY() + height - 1 > es.getWorld().getMaxY()) height = (es.getWorld().getMaxY() - pos.getBlockY() + 1);
        this.filled=filled;
        this.height = height;
    }
    /**
     * Same as the constructor above, but with separate x and z radii, which gives an elliptical
     * base.
     */
    public MakeCylinderRunnable(Player player, String type, double radiusX, double radiusZ, int height, boolean filled, int amount) {
    	offsetsPerTick=amount;
    	this.player=player;
        this.radiusX = radiusX;
        this.radiusZ = radiusZ;

        radiusX += 0.5;
        radiusZ += 0.5;

        invRadiusX = 1 / radiusX;
        invRadiusZ = 1 / radiusZ;

        ceilRadiusX = (int) Math.ceil(radiusX);
        ceilRadiusZ = (int) Math.ceil(radiusZ);

        try {
        	pos = SafeEdit.we.getSession(player.getName()).getPlacementPosition(SafeEdit.wep.wrapPlayer(player));
        } catch(Exception e){e.printStackTrace(); player.sendMessage(ChatColor.RED + e.getMessage());}
        try {
        es = SafeEdit.wep.getSession(player).createEditSession(SafeEdit.wep.wrapPlayer(player));
        pat = SafeEdit.we.getBlockPattern(SafeEdit.wep.wrapPlayer(player), type);
        } catch (Exception e) {e.printStackTrace(); player.sendMessage(ChatColor.RED + e.getMessage());}
        
        if(height == 0 || pos == null) return ;
        if(height < 0){
            height = -height;
            pos = pos.subtract(0, height, 0);        	
        }
        if(pos.getBlockY() < 0) pos = pos.setY(0);
        else if(pos.getBlockY() + height - 1 > es.getWorld().getMaxY()) height = (es.getWorld().getMaxY() - pos.getBlockY() + 1);
        this.filled=filled;
        this.height = height;
    }
	@Override
	public void run() {
		// An unknown type or a missing placement position was told to the player.
		if(pat == null || pos == null) return;
		int counter=0;
		double nextXn = 0;
		// On a rescheduled run, the loops resume from the position saved in the previous tick
        forX: for (int x = 0; x <= ceilRadiusX; ++x) {
        	
        	double xn;
        	if(!rebootx) xn=nextXn;
        	else {
        		xn = xnl;
            	x = this.x;
            	rebootx=false;
        	}
            // The normalized coordinate of the next column outward serves both as the next xn and
            // in the hollow-edge test; nextZn works the same way for z.
            nextXn = (x + 1) * invRadiusX;

            double nextZn = 0;
            forZ: for (int z = 0; z <= ceilRadiusZ; ++z) {
            	double zn;
            	if(!rebootz) zn=nextZn;
            	else {
                	zn = znl;
                	z = this.z;
                	rebootz=false;
            	}
                nextZn = (z + 1) * invRadiusZ;

                double distanceSq = lengthSq(xn, zn);
                // A point outside the ellipse ends this row of z. If even z = 0 is outside, every
                // larger x is outside too, so the whole walk stops: with radius 3, x = 4 gives
                // 1.143² ≈ 1.31 > 1.
                if (distanceSq > 1) {
                    if (z == 0) {
                        break forX;
                    }
                    break forZ;
                }

                // A hollow cylinder only places blocks on the outer edge
                if (filled || !(lengthSq(nextXn, zn) <= 1) || !(lengthSq(xn, nextZn) <= 1)) {
                	// For radius 3, column (3,1) is placed in hollow mode because its outward
                	// neighbour (4,1) lies outside. Column (1,1) is skipped, since both (2,1) and
                	// (1,2) lie inside.
                	for (int y = 0; y < height; ++y) {
                		if(rebooty) {
                			y=this.y;
                			rebooty=false;
                		}
						try {
							// The old block is recorded before setBlock and dropped again when
							// setBlock reports no change, so the history only holds real changes.
							SafeHandler.getPlayer(player.getName()).addBlock(pos.add(x, y, z).toBlockVector(), es.getWorld().getBlock(pos.add(x, y, z)));
							if(es.setBlock(pos.add(x, y, z), pat)){
								affected++;
								counter++;
							}
							else SafeHandler.getPlayer(player.getName()).removeLatest();
							// Mirror copies: this condition reduces to x != 0, the next one to z
							// != 0 and the last to both. Points on an axis are therefore set once,
							// not two or four times.
							if((x!=0 || y!=0 || z!=0) && (x!=0 || y==0 || z!=0) && (x!=0 || y==0 || z==0) && (x!=0 || y!=0 || z==0)){
								SafeHandler.getPlayer(player.getName()).addBlock(pos.add(-x, y, z).toBlockVector(), es.getWorld().getBlock(pos.add(-x, y, z)));
								if(es.setBlock(pos.add(-x, y, z), pat)){
									affected++;
									counter++;
								} else SafeHandler.getPlayer(player.getName()).removeLatest();
							}
							if((x!=0 || y!=0 || z!=0) && (x!=0 || y==0 || z!=0) && (x==0 || y==0 || z!=0) && (x==0 || y!=0 || z!=0)){
								SafeHandler.getPlayer(player.getName()).addBlock(pos.add(x, y, -z).toBlockVector(), es.getWorld().getBlock(pos.add(x, y, -z)));
								if(es.setBlock(pos.add(x, y, -z), pat)) {
									affected++;
									counter++;
								} else SafeHandler.getPlayer(player.getName()).removeLatest();
							}
							if((x!=0 || y!=0 || z!=0) && (x!=0 || y==0 || z!=0) && (x!=0 || y==0 || z==0) && (x==0 || y==0 || z!=0) && (x==0 || y!=0 || z!=0) && (x!=0 || y!=0 || z==0)){
								SafeHandler.getPlayer(player.getName()).addBlock(pos.add(-x, y, -z).toBlockVector(), es.getWorld().getBlock(pos.add(-x, y, -z)));
								if(es.setBlock(pos.add(-x, y, -z), pat)){
									affected++;
									counter++;
								} else SafeHandler.getPlayer(player.getName()).removeLatest();
							}
							
						} catch(MaxChangedBlocksException e){
							// No more blocks may be changed: the record of the block that was not
							// set is dropped, and the walk ends with the blocks created so far.
							e.printStackTrace();
							SafeHandler.getPlayer(player.getName()).removeLatest();
							break forX;
						}
						// The saved position is the step after the one just done: the next y in
						// this column, else the next z row with its normalized value, else the
						// next x. If no x is left, the cylinder finishes here instead of
						// rescheduling.
						if(counter >= offsetsPerTick){
		            		this.xnl=xn;
		            		this.znl=zn;
		            		this.x=x;
		            		this.z=z;
		            		rebootx=true;
		            		rebooty=true;
		            		rebootz=true;
		            		if(y+1 < height) {
		            			this.y=y+1;
		            		} else {
		            			this.y=0;
		            			rebooty=false;
		                		if(z+1 <= ceilRadiusZ) {
		                			this.z=z+1;
		                			znl=(z+1)*invRadiusZ;
	            				} else {
	            					this.z=0;
	            					rebootz=false;
	            					if(x+1 > ceilRadiusX){
	            	            		SafeEdit.wep.wrapPlayer(player).print(affected + " block(s) have been created.");
	    								SafeHandler.getPlayer(player.getName()).nextHistory(es);
	    								return;
	            					}
	            					this.x=x+1;
	            					xnl=(x+1)*invRadiusX;
	            				}
		            		}
		            		Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1);
		            		return;
		            	} 
					}
					// Only the resumed column starts at the saved y; every later column starts at
					// y = 0.
					rebooty=false;
				}
                	
			}
        	rebooty=false;
    		rebootz=false;
        }
		// Reached when the walk ends without rescheduling, including after the
		// MaxChangedBlocksException break.
		SafeEdit.wep.wrapPlayer(player).print(affected + " block(s) have been created.");
		SafeHandler.getPlayer(player.getName()).nextHistory(es);
	}
	


    /**
     * Squared length of a normalized point; a value above 1 lies outside the ellipse.
     */
    private final double lengthSq(double x, double z) {
        return (x * x) + (z * z);
    }

}

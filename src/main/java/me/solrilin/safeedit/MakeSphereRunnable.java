/*
 * Builds a filled or hollow ellipsoid of a block pattern around the player's placement position,
 * spread over server ticks. The constructors turn each radius into an inverse and a ceiling, and
 * look up the edit session, the pattern and the centre once. run() walks only the non-negative
 * octant, x then y then z, and mirrors each chosen point into the other octants. It records each
 * old block with SafeHandler before setting it and stops after the per-tick budget, saving its
 * position so that the next scheduled run resumes there. When the walk ends it reports the count
 * and passes the edit session to nextHistory.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.MaxChangedBlocksException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.patterns.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MakeSphereRunnable implements Runnable {

	/**
	 * Changed-block budget per tick. It is checked only after all mirrors of one point are placed,
	 * so a tick may go up to seven blocks over it.
	 */
	private int offsetsPerTick;
	private double radiusX;
	private double radiusY;
	private double radiusZ;
    private Player player;
	private boolean filled;
	/**
	 * Scale factors that map a block offset into a unit sphere: an offset is inside when its
	 * scaled squared length is at most 1. With radius 5 the constructor uses 5.5, so the inverse
	 * is about 0.182 and the ceiling is 6.
	 */
	private final double invRadiusX, invRadiusY, invRadiusZ;
	private final int ceilRadiusX, ceilRadiusY, ceilRadiusZ;
    private int affected = 0;
    private Pattern pat;
    /**
     * Centre, read once when the runnable is built, so later ticks keep building around the same
     * point.
     */
    private Vector pos;
    private EditSession es;
	
	// Position to resume from on the next tick
	private int x, y, z;
	/**
	 * Scaled coordinates saved with the resume position. On resume they take the place of the
	 * running nextXn, nextYn and nextZn values, which restart at 0 each time run() starts.
	 */
	private double xnl, ynl, znl;
	private boolean rebootx = false, rebooty = false, rebootz = false;
	
	/**
	 * Uses one radius for all three axes. The half added below goes into the fields before the
	 * inverses and ceilings are taken from them.
	 */
	public MakeSphereRunnable(Player player, String type, double radius, boolean filled, int amount) {
		this.offsetsPerTick = amount;
		this.player = player;
		this.radiusX = radius;
		this.radiusY = radius;
		this.radiusZ = radius;
		
		radiusX += 0.5;
        radiusY += 0.5;
        radiusZ += 0.5;
        
		invRadiusX = 1 / radiusX;
        invRadiusY = 1 / radiusY;
        invRadiusZ = 1 / radiusZ;
        
        ceilRadiusX = (int) Math.ceil(radiusX);
        ceilRadiusY = (int) Math.ceil(radiusY);
        ceilRadiusZ = (int) Math.ceil(radiusZ);
        
		this.filled = filled;
		
		// An unknown type or a missing placement position is told to the player and leaves pat or
		// pos null, so run() creates nothing.
		try {
	        es = SafeEdit.wep.getSession(player).createEditSession(SafeEdit.wep.wrapPlayer(player));
	        pat = SafeEdit.we.getBlockPattern(SafeEdit.wep.wrapPlayer(player), type);
		} catch (Exception e) {
			e.printStackTrace();
			player.sendMessage(ChatColor.RED + e.getMessage());
		}
		try {
			pos = SafeEdit.we.getSession(player.getName()).getPlacementPosition(SafeEdit.wep.wrapPlayer(player));
		} catch (Exception e) {
			e.printStackTrace();
			player.sendMessage(ChatColor.RED + e.getMessage());
		}
	}
	
	/**
	 * Uses a separate radius per axis. Here the half is added to the parameters, so the fields
	 * keep the radii as given while the inverses and ceilings use the enlarged values; run() reads
	 * only the derived values.
	 */
	public MakeSphereRunnable(Player player, String type, double radiusX, double radiusY, double radiusZ, boolean filled, int amount) {
		this.offsetsPerTick = amount;
		this.player = player;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.radiusZ = radiusZ;
		
		radiusX += 0.5;
        radiusY += 0.5;
        radiusZ += 0.5;
        
        invRadiusX = 1 / radiusX;
        invRadiusY = 1 / radiusY;
        invRadiusZ = 1 / radiusZ;
        
        ceilRadiusX = (int) Math.ceil(radiusX);
        ceilRadiusY = (int) Math.ceil(radiusY);
        ceilRadiusZ = (int) Math.ceil(radiusZ);
		
		this.filled = filled;
		
		try {
	        es = SafeEdit.wep.getSession(player).createEditSession(SafeEdit.wep.wrapPlayer(player));
	        pat = SafeEdit.we.getBlockPattern(SafeEdit.wep.wrapPlayer(player), type);
		} catch (Exception e) {
			e.printStackTrace();
			player.sendMessage(ChatColor.RED + e.getMessage());
		}
		try {
			pos = SafeEdit.we.getSession(player.getName()).getPlacementPosition(SafeEdit.wep.wrapPlayer(player));
		} catch (Exception e) {
			e.printStackTrace();
			player.sendMessage(ChatColor.RED + e.getMessage());
		}
	}
	
	@Override
    @SuppressWarnings("deprecation")
    public void run() {
		// pat is assigned after es in the same try, so a null pat also covers a failed edit
		// session.
		if (pat == null || pos == null) return;
        int counter = 0;
        
        double nextXn = 0;
        forX: for (int x = 0; x <= ceilRadiusX; ++x) {
            final double xn;
            if(!rebootx)
            	xn = nextXn;
            else {
            	xn = xnl;
            	x = this.x;
            	rebootx = false;
            }
            // Scaled coordinate of the next column, used both for the shell test and as xn for the
            // next x.
            nextXn = (x + 1) * invRadiusX;

            double nextYn = 0;
            forY: for (int y = 0; y <= ceilRadiusY; ++y) {
            	final double yn;
            	if(!rebooty)
            		yn = nextYn;
            	else {
            		yn = ynl;
            		y = this.y;
            		rebooty = false;
            	}
                nextYn = (y + 1) * invRadiusY;

                double nextZn = 0;
                forZ: for (int z = 0; z <= ceilRadiusZ; ++z) {
                	final double zn;
                	if(!rebootz)
                		zn = nextZn;
                	else {
                		zn = znl;
                		z = this.z;
                		rebootz = false;
                	}
                    nextZn = (z + 1) * invRadiusZ;

                    double distanceSq = lengthSq(xn, yn, zn);
                    // Past the surface, so every larger z in this column is outside too. If this
                    // happens at z = 0 the rest of the y range is out, and at y = 0 and z = 0
                    // every larger x is out as well, which ends the walk.
                    if (distanceSq > 1) {
                        if (z == 0) {
                            if (y == 0) {
                                break forX;
                            }
                            break forY;
                        }
                        break forZ;
                    }
                    
					// A hollow shape keeps only points where a step of one along some axis leaves
					// the shape. Example with radius 5 (scale 1/5.5): (5,0,0) stays because
					// (6/5.5) squared is about 1.19, while (4,0,0) is skipped because every
					// neighbour stays below 1.
					if (filled
							|| (lengthSq(nextXn, yn, zn) > 1
									|| lengthSq(xn, nextYn, zn) > 1 || lengthSq(xn, yn, nextZn) > 1)) {
						
						// Mirror into each octant, skipping coordinates that would repeat on an axis plane
						try {
				            // The old block is stored before the set, and the record is removed
				            // when setBlock reports no change, so only real changes are kept and
				            // counted.
				            SafeHandler.getPlayer(player.getName()).addBlock(pos.add(x, y, z).toBlockVector(), es.getWorld().getBlock(pos.add(x, y, z)));
				            if (es.setBlock(pos.add(x, y, z), pat)) {
				            	affected++;
				            	counter++;
				            } else {
				            	SafeHandler.getPlayer(player.getName()).removeLatest();
				            }
				            // These conditions reduce to x != 0. In general each mirror runs only
				            // when every coordinate it negates is non-zero, so (3,0,2) is set at
				            // four points rather than eight, and the centre is set once.
				            if (!(x == 0 && y == 0 && z != 0) && !(x == 0 && y == 0 && z == 0) && !(x == 0 && y != 0 && z == 0) && !(x == 0 && y != 0 && z != 0)) {
					            SafeHandler.getPlayer(player.getName()).addBlock(pos.add(-x, y, z).toBlockVector(), es.getWorld().getBlock(pos.add(-x, y, z)));
								if (es.setBlock(pos.add(-x, y, z), pat)) {
					            	affected++;
					            	counter++;
					            } else {
					            	SafeHandler.getPlayer(player.getName()).removeLatest();
					            }
				            }
				            if (!(x == 0 && y == 0 && z != 0) && !(x == 0 && y == 0 && z == 0) && !(x != 0 && y == 0 && z == 0) && !(x != 0 && y == 0 && z != 0)) {
				            	SafeHandler.getPlayer(player.getName()).addBlock(pos.add(x, -y, z).toBlockVector(), es.getWorld().getBlock(pos.add(x, -y, z)));
								if (es.setBlock(pos.add(x, -y, z), pat)) {
					            	affected++;
					            	counter++;
					            } else {
					            	SafeHandler.getPlayer(player.getName()).removeLatest();
					            }
				            }
				            if (!(x == 0 && y == 0 && z == 0) && !(x == 0 && y != 0 && z == 0) && !(x != 0 && y == 0 && z == 0) && !(x != 0 && y != 0 && z == 0)) {
				            	SafeHandler.getPlayer(player.getName()).addBlock(pos.add(x, y, -z).toBlockVector(), es.getWorld().getBlock(pos.add(x, y, -z)));
								if (es.setBlock(pos.add(x, y, -z), pat)) {
					            	affected++;
					            	counter++;
					            } else {
					            	SafeHandler.getPlayer(player.getName()).removeLatest();
					            }
				            }
				            if (!(x == 0 && y == 0 && z != 0) && !(x == 0 && y == 0 && z == 0) && !(x == 0 && y != 0 && z == 0) && !(x == 0 && y != 0 && z != 0) && !(x != 0 && y == 0 && z == 0) && !(x != 0 && y == 0 && z != 0)) {
				            	SafeHandler.getPlayer(player.getName()).addBlock(pos.add(-x, -y, z).toBlockVector(), es.getWorld().getBlock(pos.add(-x, -y, z)));
								if (es.setBlock(pos.add(-x, -y, z), pat)) {
					            	affected++;
					            	counter++;
					            } else {
					            	SafeHandler.getPlayer(player.getName()).removeLatest();
					            }
				            }
				            if (!(x == 0 && y == 0 && z != 0) && !(x == 0 && y == 0 && z == 0) && !(x == 0 && y != 0 && z == 0) && !(x != 0 && y == 0 && z == 0) && !(x != 0 && y == 0 && z != 0) && !(x != 0 && y != 0 && z == 0)) {
				            	SafeHandler.getPlayer(player.getName()).addBlock(pos.add(x, -y, -z).toBlockVector(), es.getWorld().getBlock(pos.add(x, -y, -z)));
								if (es.setBlock(pos.add(x, -y, -z), pat)) {
					            	affected++;
					            	counter++;
					            } else {
					            	SafeHandler.getPlayer(player.getName()).removeLatest();
					            }
				            }
				            if (!(x == 0 && y == 0 && z != 0) && !(x == 0 && y == 0 && z == 0) && !(x == 0 && y != 0 && z == 0) && !(x == 0 && y != 0 && z != 0) && !(x != 0 && y == 0 && z == 0) && !(x != 0 && y != 0 && z == 0)) {
				            	SafeHandler.getPlayer(player.getName()).addBlock(pos.add(-x, y, -z).toBlockVector(), es.getWorld().getBlock(pos.add(-x, y, -z)));
								if (es.setBlock(pos.add(-x, y, -z), pat)) {
					            	affected++;
					            	counter++;
					            } else {
					            	SafeHandler.getPlayer(player.getName()).removeLatest();
					            }
				            }
				            if (!(x == 0 && y == 0 && z != 0) && !(x == 0 && y == 0 && z == 0) && !(x == 0 && y != 0 && z == 0) && !(x == 0 && y != 0 && z != 0) && !(x != 0 && y == 0 && z == 0) && !(x != 0 && y == 0 && z != 0) && !(x != 0 && y != 0 && z == 0)) {
				            	SafeHandler.getPlayer(player.getName()).addBlock(pos.add(-x, -y, -z).toBlockVector(), es.getWorld().getBlock(pos.add(-x, -y, -z)));
								if (es.setBlock(pos.add(-x, -y, -z), pat)) {
					            	affected++;
					            	counter++;
					            } else {
					            	SafeHandler.getPlayer(player.getName()).removeLatest();
					            }
				            }
				            
				            // Saves the next point to visit. Example with ceilRadiusZ 6: stopping
				            // at (2,3,4) resumes at (2,3,5) with znl = 5 * invRadiusZ, and
				            // stopping at z = 6 moves on to the next y with z restarting at 0,
				            // carrying over to x in the same way.
				            if (counter >= offsetsPerTick) {
				            	this.x = x;
				            	this.y = y;
								xnl = xn;
								ynl = yn;
								znl = zn;
								rebootx = true;
								rebooty = true;
								rebootz = true;
								
								if (z+1 <= ceilRadiusZ) {
									this.z = z+1;
									znl = (z+1) * invRadiusZ;
								} else {
									// z restarts at 0 through the normal loop, so its flag is
									// cleared; the same holds for y below.
									this.z = 0;
									rebootz = false;
									if (y+1 <= ceilRadiusY) {
										this.y = y+1;
										ynl = (y+1) * invRadiusY;
									} else {
										this.y = 0;
										rebooty = false;
										if (x+1 <= ceilRadiusX) {
											this.x = x+1;
											xnl = (x+1) * invRadiusX;
										} else {
											// The budget ran out at the last point of the whole
											// box, so the job ends here instead of rescheduling.
											SafeEdit.wep.wrapPlayer(player).print(this.affected + " block(s) have been created.");
											SafeHandler.getPlayer(player.getName()).nextHistory(es);
											return;
										}
									}
								}
								Bukkit.getScheduler().scheduleSyncDelayedTask(SafeEdit.plugin, this, 1L);
								return;
				            }
						} catch (MaxChangedBlocksException e) {
							// No more blocks may be changed: the record of the block that was not
							// set is dropped, and the walk ends with the blocks created so far.
							e.printStackTrace();
							SafeHandler.getPlayer(player.getName()).removeLatest();
							break forX;
						}
					}
                }
                // Clears the flags so a resume position applies only to the row or column it was
                // saved for.
                rebootz = false;
            }
            rebootz = false;
            rebooty = false;
        }
        
        // Reached when the walk breaks out of forX or runs to the end, meaning the shape is
        // complete, or when the block change limit ended it.
        SafeEdit.wep.wrapPlayer(player).print(this.affected + " block(s) have been created.");
        SafeHandler.getPlayer(player.getName()).nextHistory(es);
    }

    /**
     * Squared length of the scaled vector; a value of at most 1 means the point lies inside the
     * ellipsoid.
     */
    private final double lengthSq(double x, double y, double z) {
        return (x * x) + (y * y) + (z * z);
    }
	
}

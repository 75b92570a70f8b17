/*
 * Plugin entry point. onEnable registers the player listener and creates a SafePlayer for every
 * player already online. Each public command method first sets the static WorldEdit references we
 * and wep, then builds the matching task and runs it on the main thread at the next tick.
 * SetThread is the one exception and starts on its own thread. The static plugin, we and wep
 * fields are shared with the tasks, and 10000 is the per-run limit whenever no amount is passed.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SafeEdit extends JavaPlugin {
	/**
	 * Logs through the logger named "Minecraft", not the plugin's own logger.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Set in onEnable; ReplaceRunnable uses it to register listeners and reschedule itself, and
	 * SafePlayer uses it to schedule undo tasks.
	 */
	public static SafeEdit plugin;
	/**
	 * we and wep are set only inside the command methods below, and each method sets them before
	 * it builds its task; ReplaceRunnable's constructor runs right after that and reads both.
	 */
	public static WorldEdit we;
	public static WorldEditPlugin wep;
	/**
	 * Created along with the plugin object and registered for events in onEnable.
	 */
	public final PlayerListener pl = new PlayerListener(this);	
	
	public void onDisable() { 
		PluginDescriptionFile pdfFile = this.getDescription();
        this.logger.info( pdfFile.getName() + " Has Been Disabled!");
	}

	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
        this.logger.info( pdfFile.getName() + " Version " + pdfFile.getVersion() + " Has Been Enabled!");
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(pl, this);
		plugin = this;
		// Players already online when the plugin is enabled get a SafePlayer entry; null entries
		// are skipped.
		for (Player p : getServer().getOnlinePlayers()) {
			if (p != null) {
				SafeHandler.addPlayer(new SafePlayer(p));
			}
		}
	}
	
	/**
	 * Does nothing, and tells the player nothing, when the selection is missing or not a cuboid;
	 * this form builds SetBlockRunnable without a limit argument.
	 */
	public void setBlocks(Player player, String type) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		// WorldEditPlugin.getSelection returns null when the player has nothing selected.
		Selection sel = wep.getSelection(player);
		if (sel == null) {
			return;
		}
		if (sel instanceof CuboidSelection) {
			CuboidSelection cs = (CuboidSelection) sel;
			// A sync delayed task with no delay runs on the main server thread at the next tick,
			// not during this call.
			getServer().getScheduler().scheduleSyncDelayedTask(this, new SetBlockRunnable(cs, type, player));
		} 
	}

	public void setBlocks(Player player, String type, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		Selection sel = wep.getSelection(player);
		if (sel == null) {
			return;
		}
		if (sel instanceof CuboidSelection) {
			CuboidSelection cs = (CuboidSelection) sel;
			getServer().getScheduler().scheduleSyncDelayedTask(this, new SetBlockRunnable(cs, type, player, amount));
		} 
	}
	
	public void setBlocks(Player player, String type, String t) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		Selection sel = wep.getSelection(player);
		if (sel == null) {
			return;
		}
		if (sel instanceof CuboidSelection) {
			CuboidSelection cs = (CuboidSelection) sel;
			(new SetThread(cs, type, player)).start();
		} 
	}
	
	public void makeSphere(Player player, String type, String radius) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		// One value such as "5" uses the single-radius constructor, and three such as "5,3,5" are
		// passed in order; any other count, such as "5,3", schedules nothing. A part that is not a
		// number makes Double.valueOf throw NumberFormatException here, before any task exists.
		String[] split = radius.split(",");
		if (split.length == 1) {
			// The boolean is true here and false in makeHsphere.
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), true, 10000));
		} else if (split.length == 3) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Double.valueOf(split[2]), true, 10000));
		}
	}
	
	/**
	 * Same as above, except that amount takes the place of the 10000 limit.
	 */
	public void makeSphere(Player player, String type, String radius, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		String[] split = radius.split(",");
		if (split.length == 1) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), true, amount));
		} else if (split.length == 3) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Double.valueOf(split[2]), true, amount));
		}
	}
	
	public void makeHsphere(Player player, String type, String radius) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		String[] split = radius.split(",");
		if (split.length == 1) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), false, 10000));
		} else if (split.length == 3) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Double.valueOf(split[2]), false, 10000));
		}
	}
	
	public void makeHsphere(Player player, String type, String radius, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		String[] split = radius.split(",");
		if (split.length == 1) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), false, amount));
		} else if (split.length == 3) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeSphereRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Double.valueOf(split[2]), false, amount));
		}
	}
	
	public void makeCylinder(Player player, String type, String radius, String height) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		// Cylinders take one radius or two comma-separated radii; height goes through
		// Integer.valueOf, so a value such as "ten" throws NumberFormatException before
		// scheduling.
		String[] split = radius.split(",");
		if (split.length == 1) {
			// The boolean is true here and false in makeHcylinder.
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Integer.valueOf(height), true, 10000));
		} else if (split.length == 2) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Integer.valueOf(height), true, 10000));
		}
	}
	
	public void makeCylinder(Player player, String type, String radius, String height, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		String[] split = radius.split(",");
		if (split.length == 1) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Integer.valueOf(height), true, amount));
		} else if (split.length == 2) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Integer.valueOf(height), true, amount));
		}
	}
	
	public void makeHcylinder(Player player, String type, String radius, String height) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		String[] split = radius.split(",");
		if (split.length == 1) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Integer.valueOf(height), false, 10000));
		} else if (split.length == 2) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Integer.valueOf(height), false, 10000));
		}
	}
	
	public void makeHcylinder(Player player, String type, String radius, String height, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		String[] split = radius.split(",");
		if (split.length == 1) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Integer.valueOf(height), false, amount));
		} else if (split.length == 2) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeCylinderRunnable(player, type, Double.valueOf(split[0]), Double.valueOf(split[1]), Integer.valueOf(height), false, amount));
		}
	}
	
	public void paste(Player p) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new PasteRunnable(p, 10000));
	}
	
	public void paste(Player p, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new PasteRunnable(p, amount));
	}
	
	public void replace(Player p, String from, String to) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		// The ReplaceRunnable is built now, so its constructor's error messages and listener
		// registration happen during this call, and only run() waits for the next tick.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new ReplaceRunnable(p, from, to, 10000));
	}
	
	public void replace(Player p, String from, String to, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new ReplaceRunnable(p, from, to, amount));
	}
	
	/**
	 * cut, walls and faces follow the same pattern: the default limit is 10000 unless an amount is
	 * given, and the task runs at the next tick.
	 */
	public void cut(Player p) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new CutRunnable(p, 10000));
	}
	
	public void cut(Player p, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new CutRunnable(p, amount));
	}
	
	public void walls(Player p, String type) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeWallsRunnable(p, type, 10000));
	}
	
	public void walls(Player p, String type, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeWallsRunnable(p, type, amount));
	}
	
	public void faces(Player p, String type) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeFacesRunnable(p, type, 10000));
	}
	
	public void faces(Player p, String type, int amount) {			
		we = WorldEdit.getInstance();
		wep = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new MakeFacesRunnable(p, type, amount));
	}
}

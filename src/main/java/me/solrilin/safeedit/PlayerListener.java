/*
 * Catches players' commands before they run and sends a set of WorldEdit commands to SafeEdit's
 * tick-spread versions when the player holds the matching WorldEdit permission. A handled command
 * is matched on its lowercased first word. It is split on single spaces into a block name, sizes
 * and an optional speed, and passed to a SafeEdit method. Handled commands are cancelled so
 * WorldEdit does not also run them; //undo is cancelled only in its two-word form. A wrong number
 * of arguments gets a red usage message. Joining players are registered with SafeHandler.
 */
package me.solrilin.safeedit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

	/**
	 * Static, so the last constructed listener sets it for all instances. The command handler
	 * calls its methods.
	 */
	public static SafeEdit plugin;

	public PlayerListener (SafeEdit instance) 
	{
		plugin = instance;
	}

	/**
	 * LOWEST priority runs this handler before handlers of higher priority, so the cancellation is
	 * already in place when they see the event.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerCommandPreprocessEvent(final PlayerCommandPreprocessEvent event) 
	{
		// The WorldEdit references are fetched again on every command and stored in SafeEdit's
		// static fields, which the runnables read.
		SafeEdit.we = WorldEdit.getInstance();
		SafeEdit.wep = (WorldEditPlugin) plugin.getServer().getPluginManager().getPlugin("WorldEdit");
		// Commands are matched by their first word, lowercased, so longer command names that begin
		// the same way (//setbiome, //replacenear) go on to WorldEdit.
		String command = event.getMessage().toLowerCase().split(" ")[0];
		// The permission check is part of the match. A player without the permission falls through
		// every branch, and the event is left untouched for WorldEdit.
		if (command.equals("//set") && event.getPlayer().hasPermission("worldedit.region.set"))
		{
			// Cancelled first, so WorldEdit never handles //set for a permitted player, even after a
			// usage message or a speed that is not a number.
			event.setCancelled(true);
			// The arguments are taken from the original message, not the lowercased one, so block
			// names keep their case. Because the split is on single spaces, a double space
			// produces an empty argument that is still counted.
			String[] split = event.getMessage().split(" ");
			Player player = event.getPlayer();

			if (split.length < 2)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//set <block> [speed]");
				
			}
			else
			{
				if(split.length == 2)
				{
					plugin.setBlocks(player, split[1]);	
				}
				else if (split.length == 3)
				{
					// A third word ending in -t goes to another setBlocks form as text. Any other
					// third word must be an integer speed, or Integer.valueOf throws
					// NumberFormatException.
					if (split[2].endsWith("-t"))
					{
						plugin.setBlocks(player, split[1], split[2]);
					}
					else
					{
						int speed = Integer.valueOf(split[2]);
						plugin.setBlocks(player, split[1], speed);
					}
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//set <block> [speed]");
				}
			}
			
		}
		else if (command.equals("//sphere") && event.getPlayer().hasPermission("worldedit.generation.sphere"))
		{
			event.setCancelled(true);
			String[] split = event.getMessage().split(" ");
			Player player = event.getPlayer();

			if (split.length < 3)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//sphere <block> <radius>[,<radius>,<radius>] [speed]");
			}
			else
			{
				if (split.length == 3)
				{
					// The radius text, which may hold comma-separated values, is passed on
					// unparsed. Only the speed is parsed here.
					plugin.makeSphere(player, split[1], split[2]);
				}
				else if (split.length == 4)
				{
					plugin.makeSphere(player, split[1], split[2], Integer.valueOf(split[3]));
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//sphere <block> <radius>[,<radius>,<radius>] [speed]");
				}
			}
		}
		else if (command.equals("//hsphere") && event.getPlayer().hasPermission("worldedit.generation.sphere"))
		{
			// This takes the same arguments as //sphere but calls makeHsphere.
			event.setCancelled(true);
			String[] split = event.getMessage().split(" ");
			Player player = event.getPlayer();

			if (split.length < 3)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//hsphere <block> <radius>[,<radius>,<radius>] [speed]");
			}
			else
			{
				if (split.length == 3)
				{
					plugin.makeHsphere(player, split[1], split[2]);
				}
				else if (split.length == 4)
				{
					plugin.makeHsphere(player, split[1], split[2], Integer.valueOf(split[3]));
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//hsphere <block> <radius>[,<radius>,<radius>] [speed]");
				}
			}
		}
		else if (command.equals("//cyl") && event.getPlayer().hasPermission("worldedit.generation.cylinder"))
		{
			event.setCancelled(true);
			String[] split = event.getMessage().split(" ");
			Player player = event.getPlayer();

			// Block, radius and height are all required here, so fewer than four words is
			// rejected.
			if (split.length < 4)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//cyl <block> <radius>[,<radius>] [height] [speed]");
			}
			else
			{
				if (split.length == 4)
				{
					plugin.makeCylinder(player, split[1], split[2], split[3]);
				}
				else if (split.length == 5)
				{
					plugin.makeCylinder(player, split[1], split[2], split[3], Integer.valueOf(split[4]));
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//cyl <block> <radius>[,<radius>] [height] [speed]");	
				}
			}	
		}
		else if (command.equals("//hcyl") && event.getPlayer().hasPermission("worldedit.generation.cylinder"))
		{
			// This takes the same arguments as //cyl but calls makeHcylinder.
			event.setCancelled(true);
			String[] split = event.getMessage().split(" ");
			Player player = event.getPlayer();
			
			if (split.length < 4)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//hcyl <block> <radius>[,<radius>] [height] [speed]");
			}
			else
			{
				if (split.length == 4)
				{
					plugin.makeHcylinder(player, split[1], split[2], split[3]);
				}
				else if (split.length == 5)
				{
					plugin.makeHcylinder(player, split[1], split[2], split[3], Integer.valueOf(split[4]));
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//hcyl <block> <radius>[,<radius>] [height] [speed]");
				}
			}
		}
		else if (command.equals("//undo") && event.getPlayer().hasPermission("worldedit.history.undo"))
		{
			String[] split = event.getMessage().split(" ");
			Player player = event.getPlayer();

			// Only //undo followed by one number is handled by SafeHandler and cancelled. Other
			// forms go on to WorldEdit, and a word that is not a number throws before setCancelled
			// is reached.
			if(split.length == 2)
			{
				SafeHandler.getPlayer(player.getName()).undo(Integer.valueOf(split[1]));
				event.setCancelled(true);
			}

		}
		else if (command.equals("//paste") && event.getPlayer().hasPermission("worldedit.clipboard.paste"))
		{
			String[] split = event.getMessage().split(" ");
			// The command is cancelled whatever its length. With three or more words, nothing runs
			// and no message is sent.
			event.setCancelled(true);
			Player player = event.getPlayer();

			if (split.length == 1)
			{
				plugin.paste(player);
			}
			else if (split.length == 2)
			{
				plugin.paste(player, Integer.valueOf(split[1]));
			}

		}
		else if (command.equals("//replace") && event.getPlayer().hasPermission("worldedit.region.replace"))
		{
			String[] split = event.getMessage().split(" ");
			event.setCancelled(true);
			Player player = event.getPlayer();

			// Both a from-block and a to-block are required here, so fewer than three words is
			// rejected.
			if (split.length < 3)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//replace [from-block] <to-block> [speed]");
			}
			else
			{
				if (split.length == 3)
				{
					plugin.replace(player, split[1], split[2]);
				}
				else if (split.length == 4)
				{
					plugin.replace(player, split[1], split[2], Integer.valueOf(split[3]));
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//replace [from-block] <to-block> [speed]");
				}
				
			}
		}
		else if (command.equals("//cut") && event.getPlayer().hasPermission("worldedit.clipboard.cut"))
		{
			String[] split = event.getMessage().split(" ");
			event.setCancelled(true);
			Player player = event.getPlayer();

			// As with //paste, extra words leave the command cancelled with no action.
			if (split.length == 1)
			{
				plugin.cut(player);
			}
			else if (split.length == 2)
			{
				plugin.cut(player, Integer.valueOf(split[1]));
			}

		}
		else if (command.equals("//walls") && event.getPlayer().hasPermission("worldedit.region.walls"))
		{
			String[] split = event.getMessage().split(" ");
			event.setCancelled(true);
			Player player = event.getPlayer();

			if (split.length < 2)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//walls <block> [speed]");
			}
			else
			{
				if (split.length == 2)
				{
					plugin.walls(player, split[1]);	
				}
				else if (split.length == 3)
				{
					plugin.walls(player, split[1], Integer.valueOf(split[2]));
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//walls <block> [speed]");
				}
				
			}
		}
		else if ((command.equals("//faces") || (event.getMessage().split(" ")[0].equals("//outline"))) && event.getPlayer().hasPermission("worldedit.region.faces"))
		{
			String[] split = event.getMessage().split(" ");
			event.setCancelled(true);
			Player player = event.getPlayer();

			if (split.length < 2)
			{
				player.sendMessage(ChatColor.RED + "Too Few Arguments");
				player.sendMessage(ChatColor.RED + "//faces <block> [speed]");
			}
			else
			{
				
				if (split.length == 2)
				{
					plugin.faces(player, split[1]);
				}
				else if (split.length == 3)
				{
					plugin.faces(player, split[1], Integer.valueOf(split[2]));
				}
				else
				{
					player.sendMessage(ChatColor.RED + "Too Many Arguments");
					player.sendMessage(ChatColor.RED + "//faces <block> [speed]");
				}
				
			}
		}
	}
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event)
	{
		// A player SafeHandler already knows keeps the existing entry. Only a player it does not
		// know gets a new SafePlayer.
		if (SafeHandler.playerExists(event.getPlayer())) return;
		SafeHandler.addPlayer(new SafePlayer(event.getPlayer()));
	}
}

/* Stand-in for WorldEdit's Bukkit-side Selection: a player's selection, whatever its shape. */
package com.sk89q.worldedit.bukkit.selections;

public interface Selection {
}

/* Stand-in for WorldEdit's Region: a selection's bounds, both inclusive. */
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.Vector;

public interface Region {
	Vector getMinimumPoint();

	Vector getMaximumPoint();
}

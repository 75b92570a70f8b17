/* Stand-in for WorldEdit's IncompleteRegionException: a selection without both positions. */
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {
	public IncompleteRegionException(String message) {
		super(message);
	}
}

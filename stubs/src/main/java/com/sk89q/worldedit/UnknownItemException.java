/* Stand-in for WorldEdit's UnknownItemException: a block type that is not known. */
package com.sk89q.worldedit;

public class UnknownItemException extends Exception {
	public UnknownItemException(String message) {
		super(message);
	}
}

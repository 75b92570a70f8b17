/* Stand-in for WorldEdit's EmptyClipboardException: a clipboard with nothing in it. */
package com.sk89q.worldedit;

public class EmptyClipboardException extends Exception {
	public EmptyClipboardException(String message) {
		super(message);
	}
}

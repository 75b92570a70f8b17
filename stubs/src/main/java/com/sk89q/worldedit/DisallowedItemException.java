/*
 * Stand-in for WorldEdit's DisallowedItemException: a block type that may not be used;
 * the replacement allows every block, so it is never thrown.
 */
package com.sk89q.worldedit;

public class DisallowedItemException extends Exception {
}

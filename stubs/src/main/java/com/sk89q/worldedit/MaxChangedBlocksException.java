/*
 * Stand-in for WorldEdit's MaxChangedBlocksException: an edit over its limit of changed blocks;
 * the replacement sets no limit, so it is never thrown.
 */
package com.sk89q.worldedit;

public class MaxChangedBlocksException extends Exception {
}

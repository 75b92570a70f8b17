/*
 * Stand-in for the Bukkit API's Event. Every stand-in event can be cancelled, which the real API
 * gives only to the events that implement Cancellable.
 */
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}

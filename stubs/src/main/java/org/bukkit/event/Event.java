// Stand-in (stubs/, see README) for the Bukkit API: an event; every one can be cancelled here.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

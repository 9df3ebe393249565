// Stand-in (stubs/, see README) for the Bukkit API: a class with event handlers.
package org.bukkit.event;

public interface Listener {
}

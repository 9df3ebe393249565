// Stand-in (stubs/, see README) for the Bukkit API: the kinds of click.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, RIGHT
}

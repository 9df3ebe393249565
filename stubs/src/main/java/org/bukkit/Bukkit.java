// Stand-in (stubs/, see README) for the Bukkit API: the static calls, answered by the one running stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {

	static Server server;

	private Bukkit() {
	}

	public static Server getServer() { return server; }
	/** The server stands in for the messenger and the scheduler too. */
	public static Server getMessenger() { return server; }
	public static Server getScheduler() { return server; }

	/** A copy: callers kick players while looping. */
	public static List<Player> getOnlinePlayers() {
		return new ArrayList<>(server.online.values());
	}

	public static void broadcastMessage(String message) {
		for (Player p : getOnlinePlayers())
			p.sendMessage(message);
	}

	public static World getWorld(String name) {
		if (name == null)
			throw new IllegalArgumentException("Name cannot be null");
		return server.worlds.get(name);
	}

	public static Player getPlayer(String name) {
		return server.online.get(name.toLowerCase());
	}

	public static Inventory createInventory(Object holder, int size, String title) {
		if (size <= 0 || size % 9 != 0 || size > 54)
			throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 up to 54, was " + size);
		return new Inventory(size, title);
	}
}

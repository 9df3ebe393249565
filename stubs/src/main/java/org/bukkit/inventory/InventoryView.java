// Stand-in (stubs/, see README) for the Bukkit API: what a player has open.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {

	private final Player player;

	public InventoryView(Player player) {
		this.player = player;
	}

	public void close() {
		player.closeInventory();
	}
}

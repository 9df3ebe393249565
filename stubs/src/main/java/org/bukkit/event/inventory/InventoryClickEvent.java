// Stand-in (stubs/, see README) for the Bukkit API: a click on a slot of an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

	private final Player player;
	private final Inventory inventory;
	private final int slot;
	private final ClickType click;

	public InventoryClickEvent(Player player, Inventory inventory, int slot, ClickType click) {
		this.player = player;
		this.inventory = inventory;
		this.slot = slot;
		this.click = click;
	}

	public Player getWhoClicked() { return player; }
	public Inventory getInventory() { return inventory; }
	public ItemStack getCurrentItem() { return inventory.getItem(slot); }
	public ClickType getClick() { return click; }
	/**
	 * This gives a new view on each call, unlike Bukkit, which returns the event's one view.
	 */
	public InventoryView getView() { return new InventoryView(player); }
}

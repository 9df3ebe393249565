// Stand-in (stubs/, see README) for the Bukkit API: a player's death, with its message.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

	private String message;

	public PlayerDeathEvent(Player player, List<ItemStack> drops, String message) {
		super(player, drops);
		this.message = message;
	}

	@Override
	public Player getEntity() { return (Player) super.getEntity(); }
	public String getDeathMessage() { return message; }
	public void setDeathMessage(String message) { this.message = message; }
}

// Stand-in (stubs/, see README) for the Bukkit API: a player; messages and plug-in messages are printed by the stand-in server.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends Entity implements CommandSender {

	private final String name;
	private final UUID uuid;
	public boolean op;
	public GameMode gameMode = GameMode.SURVIVAL;
	public int food = 20;
	private String listName, header, footer;
	public final Set<Player> hidden = new LinkedHashSet<>();
	private final Inventory inventory = new Inventory(41, "inventory");
	public Inventory open;

	public Player(String name, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
		this.listName = name;
		// This is always the offline-mode UUID derived from the name, where an online-mode server
		// gives the account's own UUID.
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }
	public boolean isOp() { return op; }
	public String getPlayerListName() { return listName; }
	public void setPlayerListName(String listName) { this.listName = listName; }
	public void setGameMode(GameMode mode) { gameMode = mode; }
	public void setFoodLevel(int food) { this.food = food; }
	public Inventory getInventory() { return inventory; }
	public void closeInventory() { open = null; }

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(name + " << " + message);
	}

	public void setPlayerListHeaderFooter(String header, String footer) {
		this.header = header;
		this.footer = footer;
	}

	public void hidePlayer(Player other) {
		if (other != this)
			hidden.add(other);
	}

	public void showPlayer(Player other) {
		hidden.remove(other);
	}

	/**
	 * This always succeeds, unlike Bukkit, where a cancelled or refused teleport returns false.
	 */
	public boolean teleport(Location to) {
		location = to.copy();
		return true;
	}

	public boolean teleport(Entity to) {
		return teleport(to.getLocation());
	}

	public void openInventory(Inventory inv) {
		open = inv;
		Bukkit.getServer().print(name + " opens " + inv);
	}

	public void kickPlayer(String reason) {
		Bukkit.getServer().print(name + " is kicked: " + reason);
		Bukkit.getServer().leave(this);
	}

	/** Stands in for the proxy: the message is printed, its UTF strings decoded. */
	public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] data) {
		if (!Bukkit.getServer().channels.contains(channel))
			throw new IllegalArgumentException("Plugin not registered to send on " + channel);
		StringBuilder s = new StringBuilder(name + " -> " + channel + ":");
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			while (in.available() > 0)
				s.append(' ').append(in.readUTF());
		} catch (IOException e) {
			s.append(" (unreadable)");
		}
		Bukkit.getServer().print(s.toString());
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(name + ": " + gameMode + ", health " + health + ", food " + food + ", at "
				+ location + ", op " + op + ", list name " + listName + ", header " + header + ", footer " + footer
				+ "\n  hides:");
		for (Player p : hidden)
			s.append(' ').append(p.getName());
		return s + "\n  inventory: " + inventory + "\n  open: " + open;
	}
}

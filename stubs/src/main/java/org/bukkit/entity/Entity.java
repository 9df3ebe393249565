// Stand-in (stubs/, see README) for the Bukkit API: an entity; it also stands in for a living one (health, killer).
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

	private final EntityType type;
	protected Location location;
	protected double health = 20;
	private String customName;
	/** The player whose attack hit last; the stand-in server sets it. */
	public Player killer;

	protected Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location;
	}

	public EntityType getType() { return type; }
	public Location getLocation() { return location.copy(); }
	public World getWorld() { return location.getWorld(); }
	public String getCustomName() { return customName; }
	public void setCustomName(String name) { customName = name; }
	public double getHealth() { return health; }
	public Player getKiller() { return killer; }

	/** Health is 0 to 20; 0 kills. */
	public void setHealth(double health) {
		if (health < 0 || health > 20)
			throw new IllegalArgumentException("Health must be between 0 and 20, but was " + health);
		this.health = health;
		if (health == 0)
			Bukkit.getServer().die(this);
	}

	@Override
	public String toString() {
		return type + " \"" + customName + "\" at " + location + ", health " + health;
	}
}

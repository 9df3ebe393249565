// Stand-in (stubs/, see README) for the Bukkit API: a world and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;

public class World {

	private final String name;
	final List<Entity> entities = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A copy: callers kill entities while looping. */
	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	/** Only zombies are spawned here. */
	public Entity spawnEntity(Location loc, EntityType type) {
		Zombie z = new Zombie(loc.copy());
		entities.add(z);
		return z;
	}
}

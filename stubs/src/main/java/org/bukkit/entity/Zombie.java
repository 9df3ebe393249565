// Stand-in (stubs/, see README) for the Bukkit API: a zombie, with the flags SURO sets kept as plain state.
package org.bukkit.entity;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public class Zombie extends Entity {

	public final Map<String, Object> flags = new TreeMap<>();

	public Zombie(Location location) {
		super(EntityType.ZOMBIE, location);
	}

	public void setCustomNameVisible(boolean b) { flags.put("nameVisible", b); }
	public void setCollidable(boolean b) { flags.put("collidable", b); }
	public void setAI(boolean b) { flags.put("ai", b); }
	public void setGravity(boolean b) { flags.put("gravity", b); }
	public void setBaby(boolean b) { flags.put("baby", b); }
	public boolean addPotionEffect(PotionEffect effect) { flags.put("effect", effect); return true; }

	@Override
	public String toString() {
		return super.toString() + " " + flags;
	}
}

// Stand-in (stubs/, see README) for the Bukkit API: potion effect types.
package org.bukkit.potion;

public enum PotionEffectType {
	FIRE_RESISTANCE
}

// Stand-in (stubs/, see README) for the Bukkit API: the item types SURO uses, and a zombie's drop.
package org.bukkit;

public enum Material {
	NETHER_STAR, DIAMOND_PICKAXE, CLOCK, COMPASS, STICK, PLAYER_HEAD, ROTTEN_FLESH
}

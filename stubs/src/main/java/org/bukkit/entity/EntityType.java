// Stand-in (stubs/, see README) for the Bukkit API: entity types.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE
}

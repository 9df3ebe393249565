// Stand-in (stubs/, see README) for the Bukkit API: a change of a player's food level.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event {
}

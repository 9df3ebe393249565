// Stand-in (stubs/, see README) for the Bukkit API: the format a chat line is shown in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {

	private String format = "<%1$s> %2$s";

	public AsyncPlayerChatEvent(Player player) {
		super(player);
	}

	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
}

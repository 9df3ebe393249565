// Stand-in (stubs/, see README) for the Bukkit API: a player's login, which handlers may refuse.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {

	public enum Result {
		ALLOWED, KICK_WHITELIST, KICK_BANNED, KICK_OTHER
	}

	private Result result = Result.ALLOWED;
	private String message;

	public PlayerLoginEvent(Player player) {
		super(player);
	}

	public Result getResult() { return result; }
	public String getKickMessage() { return message; }

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}
}

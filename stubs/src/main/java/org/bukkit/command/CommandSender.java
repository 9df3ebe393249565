// Stand-in (stubs/, see README) for the Bukkit API: whoever sends a command.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	void sendMessage(String message);
}

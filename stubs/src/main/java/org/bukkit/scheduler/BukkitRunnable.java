// Stand-in (stubs/, see README) for the Bukkit API: a task for the scheduler.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	public int runTaskLater(JavaPlugin plugin, long delay) {
		return Bukkit.getScheduler().schedule(this, delay, 0);
	}
}

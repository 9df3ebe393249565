// Stand-in (stubs/, see README) for the Bukkit API: a plug-in; it also stands in for its description (name and authors from plugin.yml).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

	private String name;
	private List<String> authors;
	private Server server;
	private FileConfiguration config;

	/** Called by the stand-in server before onEnable. */
	public void init(String name, List<String> authors, Server server) {
		this.name = name;
		this.authors = authors;
		this.server = server;
	}

	public void onEnable() {
	}

	public JavaPlugin getDescription() { return this; }
	public String getName() { return name; }
	public List<String> getAuthors() { return authors; }
	public Server getServer() { return server; }
	public Command getCommand(String name) { return server.getPluginCommand(name); }

	private File configFile() {
		return new File("plugins/" + name, "config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile());
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

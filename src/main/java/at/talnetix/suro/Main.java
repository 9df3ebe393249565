/*
 * Bootstraps the plugin. On enable it fills in default config values, registers the listener and
 * commands, and starts a once-a-second check of the wall-clock hour. When the hour equals
 * startTime, a second per-second task counts runstime down to endTime, announcing how long is left
 * and finally kicking everyone who is not an admin. State lives in static fields that other
 * classes read and change directly: Methods.checkWinner shortens runstime, and
 * Methods.openToolsInv shows it. The instance field must be set first, because later steps in
 * onEnable call getInstance().
 */
package at.talnetix.suro;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	/**
	 * Set at the start of onEnable and returned by getInstance(); it is null before the plugin is
	 * enabled.
	 */
	public static Main instance;
	public static String prefix;
	/**
	 * Shared calendar that Methods.updateCalendar() resets to the current time before the hour is
	 * read each second.
	 */
	public static Calendar cal;
	public static int count = 0;
	public static HashMap<String, Integer> spawns = new HashMap<String, Integer>();
	public static int startScheduler;
	public static int startCountdown = 31;
	public static boolean isRunning = false;
	/**
	 * Task id of the outer once-a-second hour check.
	 */
	public static int scheduler;
	public static boolean schedulerStarted = false;
	/**
	 * True while a countdown is scheduled for the current opening hour; Methods.openToolsInv also
	 * reads it to decide whether to show the remaining time.
	 */
	public static boolean runsched = false;
	/**
	 * Task id of the countdown, which the countdown needs to cancel itself when it reaches 0.
	 */
	public static int runs;
	/**
	 * Seconds left until closing, lowered by one on each countdown tick; 0 means closed.
	 */
	public static int runstime = 0;
	public static ArrayList<String> damage = new ArrayList<String>();
	
	public void onEnable(){
		instance = this;
		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		
		//Config erzeugen
		this.getConfig().options().copyDefaults(true);
		
		// Because copyDefaults is enabled, saveConfig below writes each default into config.yml
		// only where the key is still missing, so existing values are kept.
		this.getConfig().addDefault("prefix", "&7[&cSURO&7] &r");
		this.getConfig().addDefault("started", false);
		this.getConfig().addDefault("spawnFinished", false);
		this.getConfig().addDefault("lobbyServer", "lobby");
		this.getConfig().addDefault("startTime", 18);
		this.getConfig().addDefault("endTime", 19);
		
		this.getConfig().addDefault("adminPrefix", "&4");
		this.getConfig().addDefault("modPrefix", "&e");
		this.getConfig().addDefault("offlinePrefix", "&7[&cOffline&7] &r");
		this.getConfig().addDefault("outPrefix", "&7[&cAusgeschieden&7] &r");
		this.getConfig().addDefault("playerPrefix", "&2");
		
		this.getConfig().addDefault("serverHeader", "&aSURO");
		// Needs at least one author in the plugin description, since get(0) throws on an empty
		// list.
		this.getConfig().addDefault("serverFooter", "&ePlugin von " + getInstance().getDescription().getAuthors().get(0));
		
		
		// Without an admins key this list starts empty, so the default written out is just the
		// "uuid" placeholder.
		List<String> admins = this.getConfig().getStringList("admins");
		admins.add("uuid");
		this.getConfig().addDefault("admins", admins);
		
		List<String> mods = this.getConfig().getStringList("mods");
		mods.add("uuid");
		this.getConfig().addDefault("mods", mods);
		
		List<String> buildMode = this.getConfig().getStringList("buildMode");
		buildMode.add("playernames");
		this.getConfig().addDefault("buildMode", buildMode);
		
		this.saveConfig();
		
		
		//Events registrieren
		getServer().getPluginManager().registerEvents(new SuroListener(), this);
		
		// getCommand returns null for a command that plugin.yml does not declare, so each of these
		// names must be declared there.
		getCommand("hub").setExecutor(new SuroCommands());
		getCommand("setspawn").setExecutor(new SuroCommands());
		getCommand("start").setExecutor(new SuroCommands());
		getCommand("tools").setExecutor(new SuroCommands());
		getCommand("gamemode").setExecutor(new SuroCommands());
		getCommand("tp").setExecutor(new SuroCommands());
		getCommand("health").setExecutor(new SuroCommands());
		
		// Read after saveConfig, so it uses the stored prefix or else the default; & codes are
		// turned into § colour codes.
		prefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("prefix"));
		
		
		//Scheduler
		if(!schedulerStarted){
			schedulerStarted = true;
			// Runs every 20 ticks, about once a second, starting one second after enable.
			scheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Methods.updateCalendar();
					int h = cal.get(Calendar.HOUR_OF_DAY);
					int startTime = getConfig().getInt("startTime");
					
					if(h == startTime){
						// The hour stays equal to startTime for a whole hour, so this flag keeps
						// the countdown from being scheduled again on every tick. It is cleared
						// once the countdown has reached 0 and the hour has moved on, so a
						// countdown cut short by a winner does not open the server again.
						if(!runsched){
							runsched = true;
							// Example: startTime 18 and endTime 19 give (1*60)*60+1 = 3601. The
							// first tick runs at once and lowers this to 3600, so the open notice
							// goes out immediately and closing follows an hour later.
							runstime = (((getConfig().getInt("endTime") - startTime) * 60) * 60) + 1;
							
							runs = Bukkit.getScheduler().scheduleSyncRepeatingTask(getInstance(), new Runnable() {
								
								@Override
								public void run() {
									
									runstime--;
									// The open notice goes only to admins and mods, and only when
									// one hour remains; with a window longer than an hour it does
									// not come at the start.
									if(runstime == 3600){	
										for(Player all : Bukkit.getOnlinePlayers()){
											if(Methods.isAdmin(all) || Methods.isMod(all)){
												all.sendMessage(prefix + "§aDer Server ist nun geöffnet!");
											}
										}
										return;
									}
									
									if(runstime == 30*60){									
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §e30 Minuten§a!");
										return;
									
									}else if(runstime == 10*60){
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §e10 Minuten§a!");
										return;
									
									}else if(runstime == 5*60){
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §e5 Minuten§a!");
										return;
									
									}else if(runstime == 60){
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §eeiner Minute§a!");
										return;
									
									}else if(runstime == 10){
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §e10 Sekunden§a!");
										return;
									
									}else if(runstime == 3){
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §e3 Sekunden§a!");
										return;
									
									}else if(runstime == 2){
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §e2 Sekunden§a!");
										return;
									
									}else if(runstime == 1){
										Bukkit.broadcastMessage(prefix + "§aDer Server schließt in §eeiner Sekunde§a!");
										return;
									
									}else if(runstime == 0){
										// Cancelling first keeps the countdown from running below
										// 0; admins stay online while everyone else is kicked.
										Bukkit.getScheduler().cancelTask(runs);
										
										for(Player all : Bukkit.getOnlinePlayers()){
											if(!Methods.isAdmin(all))
												all.kickPlayer("§cDer Server wurde gechlossen.");
										}
										return;
									}
									
								}
							}, 0, 20);
						}
					}else if(runstime == 0){
						runsched = false;
					}
					
				}
			}, 20, 20);
		}
		
	}
	
	public static Main getInstance(){
		return instance;
	}
}

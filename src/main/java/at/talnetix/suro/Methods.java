/*
 * Static helpers for the plugin: role checks against config lists, BungeeCord server transfer,
 * spectator and item setup, the tools menu, spawn points kept in spawns.yml, health changes, and a
 * winner check over players.yml. The role checks read the loaded config on every call instead of
 * caching it. The tools menu and checkWinner read and write Main's static countdown state, so the
 * menu shows the remaining time and a winner cuts the countdown to 15 seconds.
 */
package at.talnetix.suro;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Methods {
	
	/**
	 * Sends the BungeeCord "Connect" message, written as two UTF strings, through p's connection
	 * to ask the proxy to move p to servername; it relies on the channel registered in
	 * Main.onEnable.
	 */
	public static void connectToServer(Player p, String servername){
	    
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(b);
	 
	    try {
	        out.writeUTF("Connect");
	        out.writeUTF(servername);
	    } catch (IOException e){
	        p.sendMessage(Main.prefix + " §cKonnte nicht zum Server verbinden!");
	    }
	 
	    p.sendPluginMessage(Main.getInstance(), "BungeeCord", b.toByteArray());
	    
	}
	
	public static void updateCalendar(){
		Main.cal.setTimeInMillis(System.currentTimeMillis());
	}
	
	/**
	 * Compares the string form of p's UUID with each entry of the admins list; the "uuid"
	 * placeholder written as a default matches no real player.
	 */
	public static boolean isAdmin(Player p){
		List<String> admins = Main.getInstance().getConfig().getStringList("admins");
		for(String a : admins){
			if(p.getUniqueId().toString().equals(a)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isMod(Player p){
		List<String> mods = Main.getInstance().getConfig().getStringList("mods");
		for(String m : mods){
			if(p.getUniqueId().toString().equals(m)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Build mode is keyed by player name rather than UUID, and the match is exact and
	 * case-sensitive.
	 */
	public static boolean isInBuildMode(Player p){
		List<String> buildMode = Main.getInstance().getConfig().getStringList("buildMode");
		if(buildMode.contains(p.getName()))
			return true;
		return false;
	}
	
	/**
	 * Hides p from every online player and then shows p again to admins and mods, so only staff
	 * see the spectator; players who join later are not handled here.
	 */
	public static void setPlayerSpectator(Player p){
		p.setGameMode(GameMode.SPECTATOR);
		for(Player all : Bukkit.getOnlinePlayers()){
			all.hidePlayer(p);
			if(isAdmin(all) || isMod(all))
				all.showPlayer(p);
		}
		p.sendMessage(Main.prefix + "§7Du bist Zuschauer und kannst nicht aktiv in das Spielgeschehen eingreifen.");
		
		
	}
	
	/**
	 * Clearing first leaves the nether star named §aTools as the only item, placed in inventory
	 * slot 31.
	 */
	public static void setTools(Player p){
		p.getInventory().clear();
		
		ItemStack item = new ItemStack(Material.NETHER_STAR);
		ItemMeta itemmeta  = item.getItemMeta();
		itemmeta.setDisplayName("§aTools");
		item.setItemMeta(itemmeta);
		
		p.getInventory().setItem(31, item);
		
	}
	
	/**
	 * Stores the location under Spawn.<num> in plugins/<plugin name>/spawns.yml. The file is
	 * loaded fresh on each call so spawns saved earlier are kept, and a failed save is only
	 * printed.
	 */
	public static void setSpawn(int num, Location loc){		
		File file = new File("plugins/"+ Main.getInstance().getDescription().getName());
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(new File(file,"spawns.yml"));
		
		final String name = "Spawn";
		cfg.set(name + "." + num +".world", loc.getWorld().getName());
		cfg.set(name + "." + num +".x", loc.getX());
		cfg.set(name + "." + num +".y", loc.getY());
		cfg.set(name + "." + num +".z", loc.getZ());
		cfg.set(name + "." + num +".yaw", loc.getYaw());
		cfg.set(name + "." + num +".pitch", loc.getPitch());
		
		try {
			cfg.save(new File(file,"spawns.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads back what setSpawn wrote; Bukkit.getWorld returns null when that world is not loaded,
	 * which gives a Location without a world.
	 */
	public static Location getSpawn(int num){
		File file = new File("plugins/"+ Main.getInstance().getDescription().getName());
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(new File(file,"spawns.yml"));
		
		final String name = "Spawn";
		World w = Bukkit.getWorld(cfg.getString(name + "." + num +".world"));
		double x = cfg.getDouble(name + "." + num +".x");
		double y = cfg.getDouble(name + "." + num +".y");
		double z = cfg.getDouble(name + "." + num +".z");
		
		Location loc = new Location(w, x, y, z);
		// Yaw and pitch are read as ints, so fractions are dropped: a saved yaw of 45.7 comes back
		// as 45.
		loc.setYaw(cfg.getInt(name + "." + num +".yaw"));
		loc.setPitch(cfg.getInt(name + "." + num +".pitch"));
		
		return loc;
	}
	
	public static void openToolsInv(Player p){
		// 27 slots in three rows of nine; slots 10, 12, 14 and 16 below lie in the middle row with
		// one empty slot between items.
		Inventory inv = Bukkit.createInventory(null, 9*3, "§aTools");
		
		ItemStack buildmode = new ItemStack(Material.DIAMOND_PICKAXE);
		ItemMeta bmmeta = buildmode.getItemMeta();
		bmmeta.setDisplayName("§eBuildMode §cde§7-/§aaktivieren");
		buildmode.setItemMeta(bmmeta);
		
		ItemStack remainingTime = new ItemStack(Material.CLOCK);
		ItemMeta rtmeta = remainingTime.getItemMeta();
		rtmeta.setDisplayName("§eVerbleibende Zeit:");
		ArrayList<String> lore = new ArrayList<String>();
		// The time shows only while a countdown is active and has time left; runstime is in
		// seconds.
		if(Main.runsched && Main.runstime > 0){
			// runstime 125 gives m = 2 and s = 5, shown as "2:05". A single-digit s gets a leading
			// zero.
			int m = Main.runstime / 60;
			int s = Main.runstime % 60;
			if(s < 10){
				lore.add("§7» §a" + m + ":0" + s);
			}else{
				lore.add("§7» §a" + m + ":" + s);
			}	
		}else{
			lore.add("§7» §cDer Server ist");
			lore.add("§czurzeit geschlossen!");
		}
		rtmeta.setLore(lore);
		remainingTime.setItemMeta(rtmeta);
		
		ItemStack players = new ItemStack(Material.COMPASS);
		ItemMeta pmeta = players.getItemMeta();
		pmeta.setDisplayName("§eAlle Spieler anzeigen");
		players.setItemMeta(pmeta);
		
		ItemStack ap = new ItemStack(Material.STICK);
		ItemMeta apmeta = ap.getItemMeta();
		apmeta.setDisplayName("§eSpieler-Übersicht");
		ap.setItemMeta(apmeta);
		
		inv.setItem(10, buildmode);
		inv.setItem(12, remainingTime);
		inv.setItem(14, players);
		inv.setItem(16, ap);
		
		p.openInventory(inv);
		
	}
	
	/**
	 * type must be "set" or "add", in any case. Any exception, such as health outside the allowed
	 * range, is reported as a generic error. Shown values are truncated to int.
	 */
	public static void health(Player s, Player p, String type, int amount){
		try{
			if(type.equalsIgnoreCase("set")){
				// old is taken before the change so the message shows the value before and after;
				// for example, setting 18 to 10 prints 18 » 10.
				int old = (int) p.getHealth();
				p.setHealth(amount);
				s.sendMessage(Main.prefix + p.getPlayerListName() + "§7: §c" + old + " §7» §c"+ (int) p.getHealth());
			}else if(type.equalsIgnoreCase("add")){
				int old = (int) p.getHealth();
				p.setHealth(p.getHealth() + amount);
				s.sendMessage(Main.prefix + p.getPlayerListName() + "§7: §c" + old + " §7» §c"+ (int) p.getHealth());
			}else{
				s.sendMessage(Main.prefix + "§cEs ist ein Fehler aufgetreten!");
			}
		}catch(Exception ex){
			s.sendMessage(Main.prefix + "§cEs ist ein Fehler aufgetreten!");
		}
		
	}
	
	/**
	 * Counts the top-level players.yml entries whose alive flag is true; an entry without the flag
	 * counts as dead.
	 */
	public static void checkWinner(){
		File file = new File("plugins/"+ Main.getInstance().getDescription().getName());
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(new File(file,"players.yml"));
		String playerwinner = "";
		int number = 0;
		for(String all : cfg.getKeys(false)){
			if(cfg.getBoolean(all + ".alive"))
				number++;
		}
		
		if(number < 2){
			// The last alive key in iteration order becomes the winner; if no one is alive the
			// name stays empty and the broadcast still goes out.
			for(String a : cfg.getKeys(false)){
				if(cfg.getBoolean(a + ".alive"))
					playerwinner = a;
			}
			Bukkit.broadcastMessage(Main.prefix + ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + playerwinner) + " §ehat das Spiel gewonnen!");
			// Cuts a running countdown to 15 seconds, so that task still gives its 10, 3, 2 and 1
			// second warnings and kicks non-admins at 0.
			Main.runstime = 15;		
			return;
		}
		
	}

}

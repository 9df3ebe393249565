/*
 * Runs the event side of a last-player-standing round. The config flags started and spawnFinished
 * gate logins and actions, and players.yml holds one top-level key per participant with an alive
 * flag and a last position under lp. onQuit writes that position and, once the game has started,
 * leaves a named zombie there. onJoin and onDeath later kill any zombie found at exactly that
 * spot, and a player who kills such a zombie marks its owner dead, much as onDeath marks a dying
 * participant. Admins and mods, as Methods decides, are kept out of play, get join, quit, death
 * and attack notices, and use a tools inventory handled in onInventoryClick. Shared static state
 * lives in Main: spawns maps names to spawn indexes, count is scratch space for finding a free
 * index, and damage throttles attack notices.
 */
package at.talnetix.suro;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Every handler that needs players.yml rereads it from disk at that moment, so each save made in
 * one event is seen by the next.
 */
public class SuroListener implements Listener {
	
	
	/**
	 * Sets a joining player up by role: staff go to spectator with tools and participants go to
	 * survival. While the game runs, the participant's offline zombie is removed; before the
	 * start, once spawns are ready, the participant is placed on a free spawn and reset.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		
		
		Player p = e.getPlayer();
		
		
		// Null suppresses the public join line; only staff get the custom notice sent below.
		e.setJoinMessage(null);
		
		
		// Header and footer come from config, with & colour codes turned into section-sign codes.
		p.setPlayerListHeaderFooter(ChatColor.translateAlternateColorCodes('&',Main.getInstance().getConfig().getString("serverHeader")), ChatColor.translateAlternateColorCodes('&',Main.getInstance().getConfig().getString("serverFooter")));
		
		// Roles are checked in the order admin, then mod, then participant, so a player counted as
		// both staff roles gets the admin prefix.
		if (Methods.isAdmin(p)) {
			
	
			// The list name is set before the staff notice below, which prints it, so the role
			// prefix shows up there.
			p.setPlayerListName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("adminPrefix")) + p.getName());
			Methods.setPlayerSpectator(p);
			Methods.setTools(p);
			
		} else if (Methods.isMod(p)) {
			
			p.setPlayerListName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("modPrefix")) + p.getName());
			Methods.setPlayerSpectator(p);
			Methods.setTools(p);
			
		} else {
			
			p.setGameMode(GameMode.SURVIVAL);
			p.setPlayerListName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix")) + p.getName());
			
			if (Main.getInstance().getConfig().getBoolean("started")) {
				
				// Remove the zombie that stood in for this player while offline
				for (Entity en : p.getWorld().getEntities()) {
					
					if (en.getType() == EntityType.ZOMBIE) {
						
						 File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
						 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						
						
						// These are the keys onQuit writes; getDouble yields 0 for a missing
						// coordinate.
						String world = cfg.getString(p.getName() + ".lp.world");
						double x = cfg.getDouble(p.getName() + ".lp.x");
						double y = cfg.getDouble(p.getName() + ".lp.y");
						double z = cfg.getDouble(p.getName() + ".lp.z");
						
						// Without a stored last position no zombie stands in for this player.
						Location loc = new Location(world == null ? null : Bukkit.getWorld(world), x, y, z);
						
						
						Zombie zombie = (Zombie) en;
						
						
						// Location equality covers world, coordinates and rotation, and onQuit
						// turns off AI and gravity so the zombie stays where it was stored. Every
						// zombie at that spot is killed, not just the first, and onEntityDeath
						// then clears its drops.
						if (zombie.getLocation().equals(loc)) {
							
							zombie.setHealth(0);
							
						}
						
					}
					
				}
					
			}
		}
		
		for (Player all : Bukkit.getOnlinePlayers()) {
			
			if (Methods.isAdmin(all) || Methods.isMod(all)) {

				// Only admins and mods receive this, including the joining player when it is
				// staff.
				all.sendMessage(Main.prefix + p.getPlayerListName() + " §7hat den Server betreten!");

			}
			
		}
		
		
		// An operator that Methods.isAdmin does not recognise gets a hint to enter itself as admin
		// in the config.
		if (p.isOp()) {
			
			if (!Methods.isAdmin(p)) {
				
				p.sendMessage(Main.prefix + "§7Du bist als Spieler eingeloggt! Trage dich in der Config-Datei als Admin ein!");
				
				
			}
			
		}
		
		
		// A joining participant stops seeing each staff member online at this moment; this loop
		// does nothing for staff who join later.
		for (Player all : Bukkit.getOnlinePlayers()) {
			
			if (Methods.isAdmin(all) || Methods.isMod(all)) {
				
				if (!Methods.isAdmin(p) && !Methods.isMod(p)) {
					
					p.hidePlayer(all);
					
				}
				
			}
			
		}
		
		
		// Spawn placement applies only to participants, only before the start and only once
		// spawnFinished is set, the same flag onLogin requires before it lets participants in.
		if (!Methods.isAdmin(p) && !Methods.isMod(p)) {
			
			if (!Main.getInstance().getConfig().getBoolean("started")) {
				
				if (Main.getInstance().getConfig().getBoolean("spawnFinished")) {
					
					try {
						
						// Each joining participant gets the lowest spawn index that no other
						// participant holds. onQuit gives it back before the start. Any
						// failure in the lookup or teleport only sends the message, and the
						// inventory is still reset afterwards.
						Main.count = 1;
						// Example: with spawns {a=1, b=3}, count tries 1 (taken), then 2 (free),
						// so the joining player is stored with index 2.
						while (Main.spawns.containsValue(Main.count))
							Main.count++;
						Main.spawns.put(p.getName(), Main.count);
						
						// Methods.getSpawn turns the index into a location; any exception from it
						// or the teleport ends in the catch below.
						p.teleport(Methods.getSpawn(Main.count));

						p.sendMessage(Main.prefix+"§eDu wurdest auf deinen Platz teleportiert! Warte bis das Spiel beginnt!"); 
						
						
					} catch (Exception exc) {
						
						p.sendMessage(Main.prefix+"§cEs konnte kein Spawn-Punkt gefunden werden! Bitte wende dich an einen Administrator!"); 
						
						
					}
					
					// 20 is full food and default full health, so each placed participant starts
					// with an empty inventory at full stats.
					p.getInventory().clear();
					p.setHealth(20);
					p.setFoodLevel(20);
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Hunger is frozen for everyone until started is true; after that, food changes go through
	 * untouched.
	 */
	@EventHandler
	public void onFoodLevelChange(FoodLevelChangeEvent e) {
		
		if (!Main.getInstance().getConfig().getBoolean("started")) {
			
			e.setCancelled(true);
			
		}
		
	}
	
	
	@EventHandler
	public void onEntityDeath(EntityDeathEvent e) {

		
		if (e.getEntity() instanceof Zombie) {
			
			
			e.getDrops().clear();

			
			if (e.getEntity().getKiller() instanceof Player) {
				

				File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				
				
				// The zombie's custom name is the player key written in onQuit. Unnamed zombies and
				// zombies without a matching entry change nothing.
				if (e.getEntity().getCustomName() != null && cfg.contains(e.getEntity().getCustomName())) {
					

					// With alive false, onLogin refuses the owner from now on and onLogin's alive
					// count drops by one.
					cfg.set(e.getEntity().getCustomName() + ".alive", false);
					
					
					try {
						
						
						// If saving fails, the trace is printed and the file on disk keeps the
						// owner alive, though the broadcast and winner check still run.
						cfg.save(file);
						
						
					} catch (IOException e1) {
						
				
						e1.printStackTrace();
						
						
					}
					
					
					// The owner is named with the participant prefix, and the killer by its list
					// name.
					Bukkit.broadcastMessage(Main.prefix+"§cDer Offline Spieler " + ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + e.getEntity().getCustomName() + " §cwurde von " + e.getEntity().getKiller().getPlayerListName() + " §cgetötet!"));
					

					// Elimination goes through the same winner check that onDeath runs.
					Methods.checkWinner();
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Before the start, participants are refused until spawnFinished is set. After it, only names
	 * that are keys in players.yml may join, and not when they are dead or fewer than two
	 * participants are alive. Staff are never refused here.
	 */
	@EventHandler
	public void onLogin(PlayerLoginEvent e) {
		
		
		Player p = e.getPlayer();
		

		if (!Main.getInstance().getConfig().getBoolean("started")) {
			
			
			if (!Methods.isAdmin(p) && !Methods.isMod(p)) {
				
				
				if (!Main.getInstance().getConfig().getBoolean("spawnFinished")) {
					
					e.disallow(Result.KICK_WHITELIST, Main.prefix+"§cWarte in der Lobby, bis du den Server betreten kannst!");

					
				}
					
				
			}
			
			
		} else {
			

			if (!Methods.isAdmin(p) && !Methods.isMod(p)) {
				
			
				File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				
				
				if (cfg.contains(p.getName())) {
					
					
					// getBoolean yields false when alive is missing, so an entry without the flag
					// is refused as already out.
					if (!cfg.getBoolean(p.getName() + ".alive")) {
						
						e.disallow(Result.KICK_BANNED, Main.prefix+"§cDu bist bereits ausgeschieden!");
						
						
					}
					

					
					// Counts alive keys across all participants, offline ones included.
					int number = 0;




					for (String all : cfg.getKeys(false)) {
						
						if (cfg.getBoolean(all + ".alive")) {
							
							number++;
							
						}
						
					}
					
					
					// Example: three keys with alive true, false and false give number 1, so even
					// the surviving player is refused. A dead player reaching this check has its
					// banned message replaced, since the later disallow overwrites the earlier
					// one.
					if (number < 2) {
						
						e.disallow(Result.KICK_OTHER, Main.prefix+"§cDas Spiel ist bereits beendet!");


					}
					
					
					// The return keeps a listed participant from reaching the non-participant
					// refusal below.
					return;
					
					
				}
				

				// Reached only by a participant whose name is not a key in players.yml.
				e.disallow(Result.KICK_WHITELIST, Main.prefix+"§cDu bist kein Teilnehmer!");

				
			}
			
			
		}
		
	}
	
	
	/**
	 * Staff items are recognised by their exact display names. Every clicked item with meta, named
	 * items included, also goes through the player-head match at the end, which is what makes
	 * overview heads teleport.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		
		
		Player p = (Player) e.getWhoClicked();
		
		
		if (e.getCurrentItem() != null) {
			
		
			if (e.getInventory() != null) {
				
			
				if (e.getCurrentItem().hasItemMeta()) {
					

					// The tools item closes the current view and opens the tools inventory without
					// cancelling the click.
					if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aTools")) {
						

						e.getView().close();
						
						Methods.openToolsInv(p);
						
						
					} else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eBuildMode §cde§7-/§aaktivieren")) {
						
						
						// The click is cancelled before the rights check, so a mod reaching this
						// branch gets only the no-rights message.
						e.setCancelled(true);
						e.getView().close();
						
						if (Methods.isAdmin(p)) {
						
							if (Methods.isInBuildMode(p)) {
								

								// Build mode is a list of names under buildMode in the plugin
								// config, saved at once. Methods.isInBuildMode decides which way
								// this toggles and gates the block, drop and pickup handlers
								// below.
								List<String> buildMode = Main.getInstance().getConfig().getStringList("buildMode");
								buildMode.remove(p.getName());
								Main.getInstance().getConfig().set("buildMode", buildMode);
								Main.getInstance().saveConfig();
								

								p.sendMessage(Main.prefix+"§eDer BuildMode wurde §cdeaktiviert!");
								// Leaving build mode returns the admin to spectator; entering it
								// at 401 gives creative.
								p.setGameMode(GameMode.SPECTATOR);
								
								
							} else {
								

								List<String> buildMode = Main.getInstance().getConfig().getStringList("buildMode");
								buildMode.add(p.getName());
								Main.getInstance().getConfig().set("buildMode", buildMode);
								Main.getInstance().saveConfig();
								

								p.sendMessage(Main.prefix+"§eDer BuildMode wurde §aaktiviert!");
								p.setGameMode(GameMode.CREATIVE);
								
								
							}
							
							
						} else {
							
						
							p.sendMessage(Main.prefix+"§cDu hast keine Rechte!");
							
							
						}
						
					} else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eVerbleibende Zeit:")) {
						
						
						// The remaining-time item is only for display; cancelling keeps it in
						// place.
						e.setCancelled(true);
						
						
					} else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eAlle Spieler anzeigen")) {
						
						
						e.setCancelled(true);
						
						
						// The view closes now and the head inventory opens 5 ticks later from the
						// task below, so it opens after the close has gone through.
						e.getView().close();
						
						
						 File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
						 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						
						
						new BukkitRunnable() {

							@Override
							public void run() {
								
							
								// Rows are size/9+1, so the inventory size is always a multiple of
								// 9 with at least one spare slot: 8 participants give 9 slots, and
								// 9 give 18.
								int length = (cfg.getKeys(false).size())/9+1;
								Inventory inv = Bukkit.createInventory(null, 9*length, "§eAlle Spieler");
								
								
								for (String all : cfg.getKeys(false)) {
									
									
									ItemStack head = new ItemStack(Material.PLAYER_HEAD);
									SkullMeta meta = (SkullMeta) head.getItemMeta();
									// Each head is skinned by the participant key and named in one
									// of the prefix forms the head match below looks for.
									meta.setOwner(all);
									
									
									// There are three labels: alive and online shows the live list
									// name that onJoin built from playerPrefix, alive but offline
									// adds offlinePrefix, and dead adds outPrefix.
									if (cfg.getBoolean(all + ".alive")) {
										
										Player target = Bukkit.getPlayer(all);
										
										if (target != null) {
											
											meta.setDisplayName(target.getPlayerListName());
											
										} else {
											

											meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + all + " " + Main.getInstance().getConfig().getString("offlinePrefix")));

											
										}
										
										
									} else {
										

										meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + all + " " + Main.getInstance().getConfig().getString("outPrefix")));

									}
									
									head.setItemMeta(meta);
									inv.addItem(head);
									
									
								}
								
								
								p.openInventory(inv);
								
								
							}

							
							
						}.runTaskLater(Main.getInstance(), 5);
						
						
					} else if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eSpieler-Übersicht")) {
						

						e.setCancelled(true);
						
						
						e.getView().close();
						
						
						// Online participants are listed with the prefix only, whatever their
						// alive flag; offline ones get offlinePrefix or outPrefix.
						p.sendMessage(Main.prefix+"§7--- §eÜbersicht der Spieler §7---");

						
						File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

						
						for (String all : cfg.getKeys(false)) {
							

							Player target = Bukkit.getPlayer(all);
							
							
							if (target != null) {
								

								p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + all));

								
							} else {	
								
								
								if (cfg.getBoolean(all + ".alive")) {
									

									p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + all + " " + Main.getInstance().getConfig().getString("offlinePrefix")));

									
								} else {
									

									p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + all + " " + Main.getInstance().getConfig().getString("outPrefix")));

									
								}
								
								
							}
							
							
						}
						
					}
					
					
					// This lookup runs after any branch above; an item whose name matches no
					// participant is left untouched.
					File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
					
					
					// A player head in the overview was clicked: teleport to that player or their last position
					for (String all : cfg.getKeys(false)) {
						
						
						// Head names are playerPrefix plus the name. The offline and out variants
						// only add a space and a suffix, so with a space appended one prefix match
						// covers all three, and a shorter name that begins a longer one doesn't match.
						if ((e.getCurrentItem().getItemMeta().getDisplayName() + " ").startsWith(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + all + " "))) {
							

							e.setCancelled(true);
							
	
							// Only a plain left click teleports; other click types on a head are
							// cancelled and do nothing more.
							if (e.getClick().equals(ClickType.LEFT)) {
								

								Player target = Bukkit.getPlayer(all);
								
								
								// An online target comes first. Once started, an offline one is
								// reached through the position onQuit stored; before the start,
								// only a notice is sent.
								if (target != null) {
									

									p.teleport(target);
									p.sendMessage(Main.prefix+"§aDu hast dich zu " + target.getPlayerListName() + " §ateleportiert!");
									
									
								} else if (Main.getInstance().getConfig().getBoolean("started")) {
									
		
									// Any exception while reading the stored position or
									// teleporting is reported as a general error.
									try {
										

										String world = cfg.getString(all + ".lp.world");
										double x = cfg.getDouble(all + ".lp.x");
										double y = cfg.getDouble(all + ".lp.y");
										double z = cfg.getDouble(all + ".lp.z");
										
										
										Location loc = new Location(Bukkit.getWorld(world), x, y, z);
										
										
										p.teleport(loc);
										p.sendMessage(Main.prefix+"§eDu bist nun bei der letzten Position von "+ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("playerPrefix") + all +"§e!"));
										
										
									} catch (Exception ex) {
										

										p.sendMessage(Main.prefix+"§cEs ist ein Fehler aufgetreten!");

										
									}
									
									
								} else {
									

									p.sendMessage(Main.prefix+"§c"+all+" ist nicht online!");
									
									
								}
								
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Staff deaths drop nothing and are reported only to staff. A participant death is broadcast,
	 * saved as alive false and followed by a kick.
	 */
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		

		// The vanilla death message is suppressed; the broadcasts below replace it.
		e.setDeathMessage(null);
		
		
		Player p = e.getEntity();

		
		if (Methods.isAdmin(p) || Methods.isMod(p)) {
			

			e.getDrops().clear();
			
			
			for (Player all : Bukkit.getOnlinePlayers()) {
				
				if (Methods.isAdmin(all) || Methods.isMod(all)) {
					

					all.sendMessage(p.getPlayerListName() + " §cist gestorben");

					
				}
				
				
			}
			
			
		} else {
			

			// getKiller is a player only for player kills, so every other death gets the generic
			// message.
			if (p.getKiller() instanceof Player) {
					

				Bukkit.broadcastMessage(Main.prefix+p.getPlayerListName() + " §cwurde von "+p.getKiller().getPlayerListName()+" §cgetötet!");

					
			} else {

				Bukkit.broadcastMessage(Main.prefix+p.getPlayerListName() + " §cist gestorben!");
				
				
			}
			
			
			File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			
			
			// This is stored before the kick so that onLogin refuses the player at once.
			cfg.set(p.getName()+".alive", false);
			
			
			try {
				
				cfg.save(file);
				
				
			} catch (IOException e1) {
				
				e1.printStackTrace();
				
				
			}
			
			
			new BukkitRunnable() {

				@Override
				public void run() {
					

					p.kickPlayer(Main.prefix+"§cDu bist gestorben!");
					
					
					if (Main.getInstance().getConfig().getBoolean("started")) {
						
		
						for (Entity en : p.getWorld().getEntities()) {
							
							
							if (en.getType() == EntityType.ZOMBIE) {
								
								
								 File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
								 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
								
								
								String world = cfg.getString(p.getName() + ".lp.world");
								double x = cfg.getDouble(p.getName() + ".lp.x");
								double y = cfg.getDouble(p.getName() + ".lp.y");
								double z = cfg.getDouble(p.getName() + ".lp.z");
								
								
								Location loc = new Location(Bukkit.getWorld(world), x, y, z);
								
								
								Zombie zombie = (Zombie) en;
								
								
								if (zombie.getLocation().equals(loc)) {
									
									zombie.setHealth(0);
									
									
								}
								
								
							}
							
							
						}
							
						
					}
					

					// checkWinner runs after the kick and the zombie cleanup, when the dead player
					// is offline and marked out.
					Methods.checkWinner(); 
					
					
				}
				
				
			}.runTaskLater(Main.getInstance(), 10L);
			
			
		}
		
	}
	
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		

		Player p = e.getPlayer();

		
		e.setQuitMessage(null);
		
		
		for (Player all : Bukkit.getOnlinePlayers()) {
			
			
			if (Methods.isAdmin(all) || Methods.isMod(all)) {
				

				all.sendMessage(Main.prefix + p.getPlayerListName() + " §7hat den Server verlassen!");

				
			}
			
		
		}
		
		
		if (!Methods.isAdmin(p) && !Methods.isMod(p)) {
			
			
			File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			
			
			if (cfg.contains(p.getName())) {
				

				// The world name and x, y and z are the exact keys that onJoin, onDeath and the
				// overview teleport read back.
				cfg.set(p.getName() + ".lp.world", p.getLocation().getWorld().getName());
				cfg.set(p.getName() + ".lp.x", p.getLocation().getX());
				cfg.set(p.getName() + ".lp.y", p.getLocation().getY());
				cfg.set(p.getName() + ".lp.z", p.getLocation().getZ());

				
				try {
					

					cfg.save(file);
					
					
				} catch (IOException e1) {
					
						
					e1.printStackTrace();
					
					
				}

				


				if (Main.getInstance().getConfig().getBoolean("started")) {
					

					// Reading from the in-memory cfg yields the values just set, even when the
					// save above failed.
					String world = cfg.getString(p.getName() + ".lp.world");
					double x = cfg.getDouble(p.getName() + ".lp.x");
					double y = cfg.getDouble(p.getName() + ".lp.y");
					double z = cfg.getDouble(p.getName() + ".lp.z");
					
					

					Location loc = new Location(Bukkit.getWorld(world), x, y, z);
					
					
					// Leave a motionless zombie named after the player as an offline stand-in
					Zombie zombie = (Zombie) p.getWorld().spawnEntity(loc, EntityType.ZOMBIE);
					// With AI and gravity off, the zombie stays at the stored coordinates that
					// onJoin and onDeath need for their exact Location match. The custom name is
					// the key onEntityDeath looks up, and the long fire resistance keeps it from
					// burning.
					zombie.setCustomNameVisible(true);
					zombie.setCustomName(p.getName());
					zombie.setCollidable(false);
					zombie.setAI(false);
					zombie.setGravity(false);
					zombie.setBaby(false);
					zombie.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 356000, 356000));
					
					
				}
				
			}
			
			
			if (!Main.getInstance().getConfig().getBoolean("started")) {
				
				
				// Before the start, a quitting participant frees its spawn index.
				Main.spawns.remove(p.getName());
				
			}
			
			
		}
		
		
	}
	
	
	@EventHandler
	public void onInteract(PlayerInteractEntityEvent e) {
		

		if (e.getRightClicked().getType() == EntityType.ZOMBIE) {
			

			e.setCancelled(true);
			
			
		}
		
		
	}
	
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		

		Player p = e.getPlayer();
		
		
		// The format goes through String.format, so a % in the list name is doubled to stay
		// literal; %2$s is the message, and the sender's display name is not used.
		e.setFormat(p.getPlayerListName().replace("%", "%%") + " §8» §7%2$s");
		
		
	}
	
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		
		
		// Hits by staff on players are blocked with a notice, and hits by participants are
		// reported to staff.
		if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
			
			
			Player damager = (Player) e.getDamager();
			
			
			if (Methods.isAdmin(damager) || Methods.isMod(damager)) {
				
				
				e.setCancelled(true);
				
				
				damager.sendMessage(Main.prefix+"§cDu kannst keine Spieler schlagen!");

				
			} else {
				
				
				Player victim = (Player) e.getEntity();
				
				
				// Main.damage limits notices to one round per victim until its entries are
				// removed 1200 ticks later (60 s at 20 ticks/s). Every staff member is told.
				boolean report = !Main.damage.contains(victim.getName());
				
				
				for (Player all : Bukkit.getOnlinePlayers()) {
					
					
					if (Methods.isAdmin(all) || Methods.isMod(all)) {
						

						if (report) {
							

							all.sendMessage(Main.prefix+victim.getPlayerListName() + " §cwird von " + damager.getPlayerListName() + " §cangegriffen!");
							Main.damage.add(victim.getName());
							
							
							// The removal task is scheduled inside the staff loop, once for each
							// staff member told.
							new BukkitRunnable() {
								

								@Override
								public void run() {
		
									Main.damage.remove(victim.getName());
									
									
								}
								
								
							}.runTaskLater(Main.getInstance(), 1200L);
							
							
						}
						
						
					}
					
					
				}
				
				
			}
			
			
		}
		
		
		if (e.getEntity() instanceof Zombie && e.getDamager() instanceof Player) {
			

			Player damager = (Player) e.getDamager();
			
			
			if (Methods.isAdmin(damager) || Methods.isMod(damager)) {
				

				e.setCancelled(true);
				
				
				damager.sendMessage(Main.prefix+"§cDu kannst keine Offline Spieler schlagen!");

				
			}
			
		}
		
		
	}
	
	
	/**
	 * The same rules govern block breaking, placing, dropping and pickup: mods are always blocked;
	 * before the start only admins in build mode may act; after it participants act freely and
	 * admins still need build mode.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		
		
		if (Methods.isMod(e.getPlayer())) {
			
			
			e.setCancelled(true);
			
			
		}
		
		
		// Nothing here undoes a cancel, so the mod check above stays in force whatever follows.
		if (!Main.getInstance().getConfig().getBoolean("started")) {
			
			
			if (!Methods.isAdmin(e.getPlayer())) {
				

				e.setCancelled(true);
				
				
			} else {
				
				
				if (!Methods.isInBuildMode(e.getPlayer())) {
					

					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		} else {
			
			if (Methods.isAdmin(e.getPlayer())) {
				

				if (!Methods.isInBuildMode(e.getPlayer())) {
					


					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	/**
	 * The same rules as onBlockBreak, applied to placing blocks.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		
		
		if (Methods.isMod(e.getPlayer())) {
			
			
			e.setCancelled(true);
			
			
		}
		
		
		if (!Main.getInstance().getConfig().getBoolean("started")) {
			
			
			if (!Methods.isAdmin(e.getPlayer())) {
				

				e.setCancelled(true);
				
				
			} else {
				
				
				if (!Methods.isInBuildMode(e.getPlayer())) {
					

					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		} else {
			
			if (Methods.isAdmin(e.getPlayer())) {
				

				if (!Methods.isInBuildMode(e.getPlayer())) {
				
					
					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	/**
	 * The same rules as onBlockBreak, applied to dropping items.
	 */
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		
		
		if (Methods.isMod(e.getPlayer())) {
			
		
			e.setCancelled(true);
			
			
		}
		
		
		if (!Main.getInstance().getConfig().getBoolean("started")) {
			
			
			if (!Methods.isAdmin(e.getPlayer())) {
				

				e.setCancelled(true);
				
				
			} else {
				
				
				if (!Methods.isInBuildMode(e.getPlayer())) {
					

					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		} else {
			
			if (Methods.isAdmin(e.getPlayer())) {
				

				if (!Methods.isInBuildMode(e.getPlayer())) {
				
					
					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		}
		
		
	}

	
	/**
	 * The same rules as onBlockBreak, applied to picking items up.
	 */
	@EventHandler
	public void onItemPickUp(PlayerPickupItemEvent e) {
		
		
		if (Methods.isMod(e.getPlayer())) {
			
	
			e.setCancelled(true);
			
			
		}
		
		
		if (!Main.getInstance().getConfig().getBoolean("started")) {
			
			
			if (!Methods.isAdmin(e.getPlayer())) {
				

				e.setCancelled(true);
				
				
			} else {
				
				
				if (!Methods.isInBuildMode(e.getPlayer())) {
					

					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		} else {
			
			if (Methods.isAdmin(e.getPlayer())) {
				

				if (!Methods.isInBuildMode(e.getPlayer())) {
				
					
					e.setCancelled(true);
					
					
				}
				
				
			}
			
			
		}
		
		
	}
	
}

/*
 * Handles the plugin's player commands by testing the command name in a row of separate if blocks
 * inside one onCommand method, each checking rank through Methods.isAdmin or Methods.isMod before
 * it acts. State is shared through the plugin config keys spawnFinished, started, lobbyServer and
 * playerPrefix, through players.yml in the plugin's folder, and through the static Main fields
 * isRunning, startScheduler and startCountdown. The intended order is: admins set numbered spawns,
 * then mark them finished with /setspawn finish, then /start runs a countdown. When the countdown
 * ends it flags the game as started and records every participating player as alive in
 * players.yml, which /tp reads back later.
 */
package at.talnetix.suro;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SuroCommands implements CommandExecutor {

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every branch treats the sender as a Player, so any other sender, such as the console,
		// is turned away first.
		if(!(sender instanceof Player)) {
			sender.sendMessage(Main.prefix + "§cDieser Befehl ist nur für Spieler!");
			return true;
		}
		Player p = (Player) sender;
		
		//Hub
		if(cmd.getName().equalsIgnoreCase("hub")) {
			// The hub command accepts no arguments; the target server name comes from the
			// lobbyServer config key and goes to Methods.connectToServer.
			if(args.length == 0) {
				Methods.connectToServer(p, Main.getInstance().getConfig().getString("lobbyServer"));
			} else {
				p.sendMessage(Main.prefix + "§cVerwende den Befehl /" + cmd.getName());
			}
		}
		
		//SetSpawn
		if(cmd.getName().equalsIgnoreCase("setspawn")) {
			if(Methods.isAdmin(p)) {
				// An admin who gives zero or several arguments gets no reply at all; only exactly
				// one argument is handled.
				if(args.length == 1) {
					if(args[0].equalsIgnoreCase("finish")) {
						// The finish argument toggles the flag instead of setting it, so a second
						// call turns spawnFinished off again, and /start is then refused until it
						// is toggled back on.
						if(Main.getInstance().getConfig().getBoolean("spawnFinished")) {
							Main.getInstance().getConfig().set("spawnFinished", false);
							Main.getInstance().saveConfig();
							p.sendMessage(Main.prefix + "§c✗");
						} else {
							Main.getInstance().getConfig().set("spawnFinished", true);
							Main.getInstance().saveConfig();
							p.sendMessage(Main.prefix + "§a✔");
						}
					} else {
						try {
							// Every argument other than finish must parse as an int. For example
							// "3" stores the admin's current location as spawn 3, while "abc" or
							// "3.5" throws and shows the usage text. No range check is made, so 0
							// or negative numbers are passed on unchanged.
							int n = Integer.parseInt(args[0]);
							Methods.setSpawn(n, p.getLocation());
							
							p.sendMessage(Main.prefix + "§aDer Spawn §e" + n + " §awurde gesetzt!");
						} catch (NumberFormatException e) {
							p.sendMessage(Main.prefix + "§c/setspawn <Nummer> | /setspawn finish");
						}
					}
				}
			} else {
				p.sendMessage(Main.prefix + "§cDu hast kein Recht!");
			}
		}
		
		//Start
		if(cmd.getName().equalsIgnoreCase("start")) {
			// All five conditions must hold. The isRunning check keeps a second repeating task
			// from starting while a countdown runs, and started blocks a restart once the game has
			// begun. Every failed condition gives the same generic message.
			if(Methods.isAdmin(p) && Main.getInstance().getConfig().getBoolean("spawnFinished")
					&& !Main.getInstance().getConfig().getBoolean("started") && Main.isRunning == false && args.length == 0) {
				
				//CountDown
				Main.isRunning = true;
				// Repeats every 20 ticks (one second at the normal tick rate) with no initial
				// delay. startCountdown is decremented before it is checked, so a value of 31
				// first announces 30, and the game starts on the tick that reaches 0.
				Main.startScheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {
						// Players are counted again on every tick, and admins and mods are
						// excluded, so staff never count toward the two-player minimum.
						int playercount = 0;
						for(Player all : Bukkit.getOnlinePlayers()) {
							if(!Methods.isAdmin(all) && !Methods.isMod(all)) {
								playercount++;
							}
						}
						if(playercount > 1) {
							Main.startCountdown--;
							// Only these values are broadcast; other seconds, such as 29 or 15,
							// pass without any message.
							if(Main.startCountdown == 30 || Main.startCountdown == 10 || Main.startCountdown == 5 || Main.startCountdown == 4 || 
									Main.startCountdown == 3 || Main.startCountdown == 2 || Main.startCountdown == 1) {
								Bukkit.broadcastMessage(Main.prefix + "§aDie Spiele beginnen in §e" + Main.startCountdown + " §aSekunden!");
							} else if(Main.startCountdown == 0) {
								// The task is cancelled first, so it cannot fire again and push
								// startCountdown below zero.
								Bukkit.getScheduler().cancelTask(Main.startScheduler);
								Bukkit.broadcastMessage(Main.prefix + "§aDie Spiele haben begonnen! Viel Glück!");
								Main.getInstance().getConfig().set("started", true);
								Main.getInstance().saveConfig();
								// After the save, the config is read back from disk, so the
								// in-memory copy matches the file that now holds started = true.
								Main.getInstance().reloadConfig();
								// isRunning is cleared here, but started is now true, so any later
								// /start still fails the check above.
								Main.isRunning = false;
								
								// The path is built from the plugin's name and is the same one /tp
								// reads, so the alive flags written here and the lp entries read
								// there live in one file.
								File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
								FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
								for(Player all : Bukkit.getOnlinePlayers()) {
									if(!Methods.isAdmin(all) && !Methods.isMod(all)) {
										// Entries are keyed by player name, and staff get no
										// entry. The whole file is saved after each player, so an
										// IOException is only printed and the loop carries on with
										// the next player.
										cfg.set(all.getName() + ".alive", true);
										try {
											cfg.save(file);
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
						} else {
							// With fewer than two counted players the countdown aborts and
							// startCountdown goes back to 31, so a later /start announces 30
							// again. Only admins are told why.
							Bukkit.getScheduler().cancelTask(Main.startScheduler);
							Main.isRunning = false;
							Main.startCountdown = 31;
							
							for(Player all : Bukkit.getOnlinePlayers()) {
								if(Methods.isAdmin(all)) {
									all.sendMessage(Main.prefix + "§cDer Countdown wurde abgebrochen, da zu wenig Spieler online sind! "
											+ "Es müssen mindestens 2 Spieler online sein!");
								}
							}
						}
					}
					
				}, 0, 20L);
			} else {
				p.sendMessage(Main.prefix + "§cDas Spiel konnte nicht gestartet werden!");
			}
		}
		
		//Tools
		if(cmd.getName().equalsIgnoreCase("tools")) {
			if(Methods.isAdmin(p) || Methods.isMod(p)) {
				Methods.openToolsInv(p);
			} else {
				p.sendMessage(Main.prefix + "§cDu hast kein Recht!");
			}
		}
		
		//GameMode
		if(cmd.getName().equalsIgnoreCase("gamemode")) {
			if(Methods.isAdmin(p) || Methods.isMod(p)) {
				// A single argument changes the sender's own mode. Each mode is accepted as its
				// number or its name, ignoring case.
				if(args.length == 1) {
					if(args[0].equalsIgnoreCase("0") || args[0].equalsIgnoreCase("survival")) {
						p.setGameMode(GameMode.SURVIVAL);
						p.sendMessage(Main.prefix + "§aDu bist nun im §cSurvival-Mode§a!");
					} else if(args[0].equalsIgnoreCase("1") || args[0].equalsIgnoreCase("creative")) {
						p.setGameMode(GameMode.CREATIVE);
						p.sendMessage(Main.prefix + "§aDu bist nun im §eCreative-Mode§a!");
					} else if(args[0].equalsIgnoreCase("2") || args[0].equalsIgnoreCase("adventure")) {
						p.setGameMode(GameMode.ADVENTURE);
						p.sendMessage(Main.prefix + "§aDu bist nun im §6Adventure-Mode§a!");
					} else if(args[0].equalsIgnoreCase("3") || args[0].equalsIgnoreCase("spectator")) {
						p.setGameMode(GameMode.SPECTATOR);
						p.sendMessage(Main.prefix + "§aDu bist nun im §9Spectator-Mode§a!");
					} else {
						p.sendMessage(Main.prefix + "§c/" + cmd.getName() + " 0/survival | 1/creative | 2/adventure | 3/spectator");
					}
				} else if(args.length == 2) {
					if(args[0].equalsIgnoreCase("0") || args[0].equalsIgnoreCase("survival")) {
						// Bukkit.getPlayer looks up an online player by name and gives null when
						// none is found, which leads to the "not online" reply.
						Player target = Bukkit.getPlayer(args[1]);
						if(target != null) {
							target.setGameMode(GameMode.SURVIVAL);
							target.sendMessage(Main.prefix + "§aDu bist nun im §cSurvival-Mode§a!");
							p.sendMessage(Main.prefix + target.getPlayerListName() + " §aist nun im §cSurvival-Mode§a!");
						} else {
							p.sendMessage(Main.prefix + "§c" + args[1] + " ist nicht online!");
						}
					} else if(args[0].equalsIgnoreCase("1") || args[0].equalsIgnoreCase("creative")) {
						Player target = Bukkit.getPlayer(args[1]);
						if(target != null) {
							target.setGameMode(GameMode.CREATIVE);
							target.sendMessage(Main.prefix + "§aDu bist nun im §eCreative-Mode§a!");
							p.sendMessage(Main.prefix + target.getPlayerListName() + " §aist nun im §eCreative-Mode§a!");
						} else {
							p.sendMessage(Main.prefix + "§c" + args[1] + " ist nicht online!");
						}
					} else if(args[0].equalsIgnoreCase("2") || args[0].equalsIgnoreCase("adventure")) {
						Player target = Bukkit.getPlayer(args[1]);
						if(target != null) {
							target.setGameMode(GameMode.ADVENTURE);
							target.sendMessage(Main.prefix + "§aDu bist nun im §6Adventure-Mode§a!");
							p.sendMessage(Main.prefix + target.getPlayerListName() + " §aist nun im §6Adventure-Mode§a!");
						} else {
							p.sendMessage(Main.prefix + "§c" + args[1] + " ist nicht online!");
						}
					} else if(args[0].equalsIgnoreCase("3") || args[0].equalsIgnoreCase("spectator")) {
						Player target = Bukkit.getPlayer(args[1]);
						if(target != null) {
							target.setGameMode(GameMode.SPECTATOR);
							target.sendMessage(Main.prefix + "§aDu bist nun im §9Spectator-Mode§a!");
							p.sendMessage(Main.prefix + target.getPlayerListName() + " §aist nun im §9Spectator-Mode§a!");
						} else {
							p.sendMessage(Main.prefix + "§c" + args[1] + " ist nicht online!");
						}
					} else {
						p.sendMessage(Main.prefix + "§c/" + cmd.getName() + " 0/survival | 1/creative | 2/adventure | 3/spectator <Spieler>");
					}
				} else {
					p.sendMessage(Main.prefix + "§c/" + cmd.getName() + " 0/survival | 1/creative | 2/adventure | 3/spectator");
				}
			} else {
				p.sendMessage(Main.prefix + "§cDu hast kein Recht!");
			}
		}
		
		//TP
		if(cmd.getName().equalsIgnoreCase("tp")) {
			if(Methods.isAdmin(p) || Methods.isMod(p)) {
				if(args.length == 1) {
					// An online player is tried first; only when the name is not online does the
					// lookup fall back to players.yml.
					Player target = Bukkit.getPlayer(args[0]);
					if(target != null) {
						p.teleport(target);
						p.sendMessage(Main.prefix + "§aDu hast dich zu " + target.getPlayerListName() + " §ateleportiert!");
					} else {
						File file = new File("plugins/" + Main.getInstance().getDescription().getName(), "players.yml");
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						// The typed name must match a top-level key in players.yml exactly, since
						// the lookup uses args[0] as written.
						if(cfg.contains(args[0])) {
							// The last-position fallback is only used after the game has started;
							// before that the reply is the same "not online" message as for an
							// unknown name.
							if(Main.getInstance().getConfig().getBoolean("started")) {
								try {
									//Last position of an offline player
									String world = cfg.getString(args[0] + ".lp.world");
									// Missing coordinate keys read as 0.0, so an entry without lp
									// data sends the staff member to the world origin height 0.
									double x = cfg.getDouble(args[0] + ".lp.x");
									double y = cfg.getDouble(args[0] + ".lp.y");
									double z = cfg.getDouble(args[0] + ".lp.z");
									Location loc = new Location(Bukkit.getWorld(world), x, y, z);
									p.teleport(loc);
									p.sendMessage(Main.prefix + "§eDu bist nun bei der letzten Position von " +
											ChatColor.translateAlternateColorCodes('&', 
													Main.getInstance().getConfig().getString("playerPrefix") + args[0] + "§e!"
													));
								} catch(Exception ex) {
									// Any exception from the world lookup, the Location or the
									// teleport lands here and is reported only as a generic error.
									p.sendMessage(Main.prefix + "§cEs ist ein Fehler aufgetreten!");
								}
							} else {
								p.sendMessage(Main.prefix + "§c" + args[0] + " ist nicht online!");
							}
						} else {
							p.sendMessage(Main.prefix + "§c" + args[0] + " ist nicht online!");
						}
					}
				} else if(args.length == 2) {
					Player t1 = Bukkit.getPlayer(args[0]);
					Player t2 = Bukkit.getPlayer(args[1]);
					// In the two-name form both players must be online, with no players.yml
					// fallback, and a single message names both arguments.
					if(t1 != null && t2 != null) {
						t1.teleport(t2);
						t1.sendMessage(Main.prefix + "§aDu wurdest zu " + t2.getPlayerListName() + " §ateleportiert!");
						t2.sendMessage(Main.prefix + t1.getPlayerListName() + " §awurde zu dir teleportiert!");
					} else {
						p.sendMessage(Main.prefix + "§c" + args[0] + " oder " + args[1] + " ist nicht online!");
					}
				} else {
					p.sendMessage(Main.prefix + "§c/tp <Spieler> [(Spieler)]");
				}
			} else {
				p.sendMessage(Main.prefix + "§cDu hast kein Recht!");
			}
		}
		
		//Health
		if(cmd.getName().equalsIgnoreCase("health")) {
			if(Methods.isAdmin(p)) {
				if(args.length == 3) {
					// Only add and set are accepted, in any case, and the text of args[0] is
					// passed on unchanged for Methods.health to interpret.
					if(args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("set")) {
						Player t = Bukkit.getPlayer(args[1]);
						if(t != null) {
							try {
								// Integer.valueOf throws NumberFormatException for input like
								// "2.5" or "x", which the catch below turns into a hint. A value
								// such as "4" is passed as 4 hearts, together with both the sender
								// and the target.
								int hearts = Integer.valueOf(args[2]);
								Methods.health(p, t, args[0], hearts);
							} catch(NumberFormatException ex) {
								p.sendMessage(Main.prefix + "§c<Anzahl> muss einer Zahl entsprechen!");
							}
						} else {
							p.sendMessage(Main.prefix + "§c" + args[1] + " §cist nicht online!");
						}
					} else {
						p.sendMessage(Main.prefix + "§c/health add/set <Spieler> <Anzahl>");
					}
				} else {
					p.sendMessage(Main.prefix + "§c/health add/set <Spieler> <Anzahl>");
				}
			} else {
				p.sendMessage(Main.prefix + "§cDu hast kein Recht!");
			}
		}
		
		// Every command is handled above, so Bukkit sends no usage text of its own.
		return true;
	}

}

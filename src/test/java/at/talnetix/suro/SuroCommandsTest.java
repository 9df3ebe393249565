/*
 * Drives each staff command of the plug-in through the console, checking the chat each player gets
 * and what lands in spawns.yml, config.yml and players.yml. Admin and Mod are staff from the
 * config that ServerTest writes, and any other name is a participant. The plug-in's replies start
 * with P, the default prefix after its & codes became § codes.
 */
package at.talnetix.suro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class SuroCommandsTest extends ServerTest {

	static final String REFUSED = P + "§cDas Spiel konnte nicht gestartet werden!";

	@Test
	void hubConnectsAndWithArgumentsGetsItsUsageOnly() throws Exception {
		start();
		String out = run("join Admin", "Admin /hub", "Admin /hub x");
		// Without a lobbyServer entry the target is lobby; an extra argument gets the plug-in's
		// own usage line and no connect.
		has(out, "Admin -> BungeeCord: Connect lobby", "Admin << " + P + "§cVerwende den Befehl /hub");
		// A bare /hub line would come from the server's fallback when the executor returns false.
		lacks(out, "Admin << /hub");
	}

	@Test
	void setspawnStoresThePlaceForAdminsOnly() throws Exception {
		start("spawnFinished: true");
		// With eight words, move also sets yaw 90 and pitch 10; drei is not a number and gets the
		// usage line.
		String out = run("join Admin", "move Admin world 1.5 70 -2 90 10", "Admin /setspawn 3", "Admin /setspawn drei", "join Steve",
				"Steve /setspawn 1");
		has(out, "Admin << " + P + "§aDer Spawn §e3 §awurde gesetzt!", "Admin << " + P + "§c/setspawn <Nummer> | /setspawn finish",
				"Steve << " + P + "§cDu hast kein Recht!");
		FileConfiguration spawns = yml("spawns.yml");
		assertEquals("world", spawns.getString("Spawn.3.world"));
		assertEquals(1.5, spawns.getDouble("Spawn.3.x"));
		assertEquals(-2, spawns.getDouble("Spawn.3.z"));
		assertEquals(90, spawns.getInt("Spawn.3.yaw"));
		assertFalse(spawns.contains("Spawn.1"));
	}

	@Test
	void setspawnFinishSwitchesOnAndOff() throws Exception {
		start();
		has(run("join Admin", "Admin /setspawn finish"), "Admin << " + P + "§a✔");
		assertTrue(yml("config.yml").getBoolean("spawnFinished"));
		has(run("Admin /setspawn finish"), "Admin << " + P + "§c✗");
		assertFalse(yml("config.yml").getBoolean("spawnFinished"));
	}

	@Test
	void startCountsDownAndListsTheOnlineParticipants() throws Exception {
		start("spawnFinished: true");
		// Mod is online but is staff; 621 ticks, just over 31 seconds, cover the whole 30-second
		// countdown.
		String out = run("join Admin", "join Mod", "join Steve", "join Alex", "Admin /start", "tick 621");
		for (int s : new int[] { 30, 10, 5, 4, 3, 2, 1 })
			has(out, "Steve << " + P + "§aDie Spiele beginnen in §e" + s + " §aSekunden!");
		has(out, "Alex << " + P + "§aDie Spiele haben begonnen! Viel Glück!");
		assertTrue(yml("config.yml").getBoolean("started"));
		FileConfiguration players = yml("players.yml");
		assertEquals(Set.of("Steve", "Alex"), players.getKeys(false));
		assertTrue(players.getBoolean("Alex.alive"));
	}

	@Test
	void startIsRefusedWithoutSpawnsForOthersWithArgumentsWhileCountingAndAfterTheStart() throws Exception {
		start();
		// Refused first for lack of spawnFinished, then for Mod, who is no admin, then for an
		// argument; the plain start is taken, a second one during its countdown is refused, and so
		// is one after the round began.
		has(run("join Admin", "join Mod", "Admin /start"), "Admin << " + REFUSED);
		run("Admin /setspawn finish", "join Steve", "join Alex");
		has(run("Mod /start"), "Mod << " + REFUSED);
		has(run("Admin /start now"), "Admin << " + REFUSED);
		lacks(run("Admin /start"), REFUSED);
		has(run("Admin /start"), "Admin << " + REFUSED);
		run("tick 621");
		has(run("Admin /start"), "Admin << " + REFUSED);
	}

	@Test
	void countdownStopsWithFewerThanTwoParticipantsAndTellsAdmins() throws Exception {
		start("spawnFinished: true");
		// The countdown begins on tick 1; once Alex leaves, the next second stops it with only
		// Steve left.
		run("join Admin", "join Steve", "join Alex", "Admin /start", "tick 1", "quit Alex");
		String out = run("tick 20");
		has(out, "Admin << " + P + "§cDer Countdown wurde abgebrochen, da zu wenig Spieler online sind! "
				+ "Es müssen mindestens 2 Spieler online sein!");
		lacks(out, "Steve << " + P + "§cDer Countdown");
		// A new start after Alex returns counts from 30 again, and the round was never marked
		// started.
		has(run("join Alex", "Admin /start", "tick 1"), "Steve << " + P + "§aDie Spiele beginnen in §e30 §aSekunden!");
		assertFalse(yml("config.yml").getBoolean("started"));
	}

	@Test
	void toolsShowTheRemainingTimeToStaffOnly() throws Exception {
		start("startTime: " + hour(), "endTime: " + (hour() + 1), "spawnFinished: true");
		String out = run("join Mod", "join Steve", "Mod /tools", "Steve /tools");
		has(out, "Mod opens \"§aTools\" (27) [10] DIAMOND_PICKAXE \"§eBuildMode §cde§7-/§aaktivieren\" [12] CLOCK \"§eVerbleibende Zeit:\" "
				+ "[§7» §cDer Server ist, §czurzeit geschlossen!] [14] COMPASS \"§eAlle Spieler anzeigen\" [16] STICK \"§eSpieler-Übersicht\"",
				"Steve << " + P + "§cDu hast kein Recht!");
		// The 1121 ticks are the 21 in which MainTest expects the server to open plus 1100 ticks,
		// which are 55 seconds; an hour less 55 seconds is the expected 59:05.
		has(run("tick 1121", "Mod /tools"), "CLOCK \"§eVerbleibende Zeit:\" [§7» §a59:05]");
	}

	@Test
	void gamemodeByNumberOrNameForOneselfOrAnother() throws Exception {
		start("spawnFinished: true");
		// Modes go by number or by name; 9 is out of range, Nobody is offline and a missing mode
		// gets the usage line.
		String out = run("join Mod", "join Steve", "Mod /gamemode 1", "Mod /gamemode adventure Steve", "Mod /gamemode 9", "Mod /gamemode 0 Nobody",
				"Mod /gamemode", "Steve /gamemode 1");
		has(out, "Mod << " + P + "§aDu bist nun im §eCreative-Mode§a!", "Steve << " + P + "§aDu bist nun im §6Adventure-Mode§a!",
				"Mod << " + P + "§2Steve §aist nun im §6Adventure-Mode§a!", "Mod << " + P + "§cNobody ist nicht online!",
				"Mod << " + P + "§c/gamemode 0/survival | 1/creative | 2/adventure | 3/spectator", "Steve << " + P + "§cDu hast kein Recht!");
		lacks(out, "<< /gamemode");
		has(run("show Mod", "show Steve"), "Mod: CREATIVE", "Steve: ADVENTURE");
	}

	@Test
	void tpToAPlayerAndOneToAnother() throws Exception {
		start("spawnFinished: true");
		String out = run("join Mod", "join Steve", "join Alex", "move Steve world 5 70 5", "Mod /tp Steve", "Mod /tp Alex Steve",
				"Mod /tp Nobody Steve", "Mod /tp", "Steve /tp Alex");
		has(out, "Mod << " + P + "§aDu hast dich zu §2Steve §ateleportiert!", "Alex << " + P + "§aDu wurdest zu §2Steve §ateleportiert!",
				"Steve << " + P + "§2Alex §awurde zu dir teleportiert!", "Mod << " + P + "§cNobody oder Steve ist nicht online!",
				"Mod << " + P + "§c/tp <Spieler> [(Spieler)]", "Steve << " + P + "§cDu hast kein Recht!");
		// Mod, as staff, stays in SPECTATOR; both land on the spot Steve was moved to.
		has(run("show Mod", "show Alex"), "Mod: SPECTATOR, health 20.0, food 20, at world 5.0 70.0 5.0", "Alex: SURVIVAL, health 20.0, food 20, at world 5.0 70.0 5.0");
	}

	@Test
	void tpToAnOfflineParticipantsLastPositionOnlyAfterTheStart() throws Exception {
		start();
		// A written entry giving Alex a last position is not enough before a round: Admin still
		// hears that Alex is not online.
		Files.writeString(Path.of("plugins/SURO/players.yml"), "Alex: {alive: true, lp: {world: world, x: 7, y: 65, z: 7}}");
		has(run("join Admin", "Admin /tp Alex"), "Admin << " + P + "§cAlex ist nicht online!");
		// startGame calls start, which deletes plugins/ and this file with it.
		startGame();
		run("move Alex world 7 65 7", "quit Alex");
		// After the start, an offline participant's last position, set by the move before
		// quitting, is the target.
		has(run("Admin /tp Alex"), "Admin << " + P + "§eDu bist nun bei der letzten Position von §2Alex§e!");
		has(run("show Admin"), "at world 7.0 65.0 7.0");
		has(run("Admin /tp Carl"), "Admin << " + P + "§cCarl ist nicht online!");
	}

	@Test
	void healthAddAndSetInAnyCaseReportOldAndNew() throws Exception {
		start("spawnFinished: true");
		String out = run("join Admin", "join Mod", "join Steve", "Admin /health set Steve 10", "Admin /health ADD Steve 5",
				"Admin /health add Steve 6", "Admin /health set Steve x", "Admin /health set Nobody 1", "Admin /health set Steve",
				"Mod /health set Steve 1");
		// Set 10 reports 20 to 10 and ADD in capitals 10 to 15; add 6 would make 21, above the
		// full 20 that show reports, so it gives the error and the last show still finds 15.
		has(out, "Admin << " + P + "§2Steve§7: §c20 §7» §c10", "Admin << " + P + "§2Steve§7: §c10 §7» §c15",
				"Admin << " + P + "§cEs ist ein Fehler aufgetreten!", "Admin << " + P + "§c<Anzahl> muss einer Zahl entsprechen!",
				"Admin << " + P + "§cNobody §cist nicht online!", "Admin << " + P + "§c/health add/set <Spieler> <Anzahl>",
				"Mod << " + P + "§cDu hast kein Recht!");
		has(run("show Steve"), "health 15.0");
	}
}

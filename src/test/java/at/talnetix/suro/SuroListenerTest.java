/*
 * Checks how the plug-in reacts to joins, quits, deaths, clicks, chat, attacks, building and
 * hunger, before and after a round starts. Most tests either set spawnFinished or call startGame,
 * which leaves Admin online with Steve, Alex and Bob as the round's participants. Each action is a
 * console line, and the printed output also shows the events the plug-in cancelled, the
 * inventories it opens and the entities left in the world.
 */
package at.talnetix.suro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class SuroListenerTest extends ServerTest {

	@Test
	void joiningSetsTheListHidesStaffAndPutsParticipantsOnSpawns() throws Exception {
		start("spawnFinished: true");
		// Spawn 1, the only one, is at 3 65 3; Admin then moves away, so Steve can get that
		// position only from the spawn.
		run("join Admin", "move Admin world 3 65 3", "Admin /setspawn 1", "move Admin world 0 64 0");
		// Steve joins as op but is in no staff list, so he counts as a participant.
		String out = run("join Steve op", "join Mod");
		has(out, "Admin << " + P + "§2Steve §7hat den Server betreten!", "Mod << " + P + "§eMod §7hat den Server betreten!",
				"Steve << " + P + "§7Du bist als Spieler eingeloggt! Trage dich in der Config-Datei als Admin ein!",
				"Steve << " + P + "§eDu wurdest auf deinen Platz teleportiert! Warte bis das Spiel beginnt!");
		lacks(out, "Steve << " + P + "§eMod");
		has(run("show Steve", "show Admin", "show Mod"),
				"Steve: SURVIVAL, health 20.0, food 20, at world 3.0 65.0 3.0 0.0 0.0, op true, list name §2Steve, header §aSURO, "
						+ "footer §ePlugin von talnetix\n  hides: Admin Mod\n",
				"Admin: SPECTATOR", "list name §4Admin", "[31] NETHER_STAR \"§aTools\"", "Mod: SPECTATOR", "list name §eMod");
		// Steve holds spawn 1, so Alex finds none.
		has(run("join Alex"), "Alex << " + P + "§cEs konnte kein Spawn-Punkt gefunden werden! Bitte wende dich an einen Administrator!");
	}

	@Test
	void aParticipantWhoLeavesBeforeTheStartFreesItsSpawn() throws Exception {
		start("spawnFinished: true");
		// By join order Steve takes spawn 1 and Alex spawn 2; Steve is then hurt, moved and
		// leaves.
		run("join Admin", "move Admin world 3 65 3", "Admin /setspawn 1", "move Admin world 5 65 5", "Admin /setspawn 2", "join Steve",
				"join Alex", "Admin /health set Steve 5", "move Steve world 9 9 9", "quit Steve");
		has(run("join Steve"), "Steve << " + P + "§eDu wurdest auf deinen Platz teleportiert!");
		// Steve is back on the freed spawn 1 with full health and food.
		has(run("show Steve"), "health 20.0, food 20, at world 3.0 65.0 3.0");
	}

	@Test
	void beforeTheStartParticipantsWaitForTheSpawnsAndStaffComeIn() throws Exception {
		start();
		// With spawnFinished unset, participants are turned away at login but staff are not.
		has(run("join Steve"), "Steve may not join: " + P + "§cWarte in der Lobby, bis du den Server betreten kannst!");
		lacks(run("join Mod"), "may not join");
	}

	@Test
	void afterTheStartOnlyListedLivingParticipantsComeInWhileTwoLive() throws Exception {
		startGame();
		has(run("join Carl"), "Carl may not join: " + P + "§cDu bist kein Teilnehmer!");
		// Health 0 kills Alex, and the 10 ticks let the plug-in act on the death before he tries
		// to rejoin.
		run("Admin /health set Alex 0", "tick 10");
		has(run("join Alex"), "Alex may not join: " + P + "§cDu bist bereits ausgeschieden!");
		run("quit Steve");
		lacks(run("join Steve"), "may not join");
		run("Admin /health set Bob 0", "tick 10", "quit Steve");
		// With Bob dead only Steve lives and the round is over, so even he is refused.
		has(run("join Steve"), "Steve may not join: " + P + "§cDas Spiel ist bereits beendet!");
		lacks(run("join Mod"), "may not join");
	}

	@Test
	void quittingAfterTheStartSavesThePlaceAndLeavesAMotionlessZombie() throws Exception {
		startGame();
		has(run("move Alex world 4 64 4", "quit Alex"), "Admin << " + P + "§2Alex §7hat den Server verlassen!");
		FileConfiguration players = yml("players.yml");
		assertEquals("world", players.getString("Alex.lp.world"));
		assertEquals(4, players.getDouble("Alex.lp.x"));
		assertEquals("ZOMBIE \"Alex\" at world 4.0 64.0 4.0 0.0 0.0, health 20.0 {ai=false, baby=false, collidable=false, "
				+ "effect=PotionEffect[type=FIRE_RESISTANCE, duration=356000, amplifier=356000], gravity=false, nameVisible=true}\n", run("entities"));
	}

	@Test
	void theZombieGoesWhenItsParticipantReturnsOrDies() throws Exception {
		startGame();
		run("move Alex world 4 64 4", "quit Alex");
		has(run("join Alex"), "ZOMBIE Alex dies");
		assertEquals("", run("entities"));
		run("Admin /health set Alex 0", "tick 10");
		assertEquals("", run("entities"));
		// restart keeps plugins/ but builds a new server, so the round must be read back from the
		// files; Bob, still alive, is let in and announced.
		restart();
		run("join Admin", "join Steve", "quit Steve");
		has(run("join Bob"), "Admin << " + P + "§2Bob §7hat den Server betreten!");
	}

	@Test
	void aParticipantsDeathIsBroadcastMarksThemOutKicksThemAndEndsTheGame() throws Exception {
		startGame();
		// 20 damage takes Alex from 20 to 0, and the attack records Steve as killer, so the
		// broadcast names him.
		has(run("attack Steve Alex 20"), "Bob << " + P + "§2Alex §cwurde von §2Steve §cgetötet!");
		assertFalse(yml("players.yml").getBoolean("Alex.alive"));
		String out = run("tick 10", "Admin /health set Bob 0");
		has(out, "Alex is kicked: " + P + "§cDu bist gestorben!", "Steve << " + P + "§2Bob §cist gestorben!");
		// There is no winner within this run; the next 10 ticks bring Bob's kick and Steve's win.
		lacks(out, "gewonnen");
		has(run("tick 10"), "Bob is kicked", "Steve << " + P + "§2Steve §ehat das Spiel gewonnen!");
	}

	@Test
	void staffDeathsDropNothingAndOnlyStaffHearOfThem() throws Exception {
		start("spawnFinished: true");
		String out = run("join Admin", "join Mod", "join Steve", "Admin /health set Mod 0");
		// The drops list is empty, so the plug-in cleared what Mod carried.
		has(out, "Admin << §eMod §cist gestorben", "Mod dies, drops []");
		lacks(out, "Steve << §eMod");
		assertEquals(List.of(), yml("players.yml").getStringList("Mod"));
	}

	@Test
	void killingAnOfflineParticipantsZombieMarksThemOut() throws Exception {
		startGame();
		run("Admin /health set Bob 0", "tick 10", "quit Alex");
		// With Bob out, Alex's quit leaves a zombie named Alex, which the attack line finds by
		// that name; staff may not hit it.
		has(run("attack Admin Alex 20"), "Admin << " + P + "§cDu kannst keine Offline Spieler schlagen!");
		String out = run("attack Steve Alex 20");
		// A dying zombie starts with ROTTEN_FLESH in its drops, so drops [] shows the plug-in
		// cleared them; as Alex was the last rival, Steve wins.
		has(out, "ZOMBIE Alex dies, drops []", "Steve << " + P + "§cDer Offline Spieler §2Alex §cwurde von §2Steve §cgetötet!",
				"Steve << " + P + "§2Steve §ehat das Spiel gewonnen!");
		assertFalse(yml("players.yml").getBoolean("Alex.alive"));
	}

	@Test
	void aWinnerWhileTheServerIsOpenClosesItFifteenSecondsLater() throws Exception {
		startGame("startTime: " + hour(), "endTime: " + (hour() + 1));
		run("Admin /health set Alex 0", "Admin /health set Bob 0", "tick 10");
		// 300 ticks are 15 seconds, enough for the 10-second warning and the kick of everyone but
		// admins.
		String out = run("tick 300");
		has(out, "Steve << " + P + "§aDer Server schließt in §e10 Sekunden§a!", "Steve is kicked: §cDer Server wurde gechlossen.");
		lacks(out, "Admin is kicked");
		// 40 ticks later the Tools clock still says closed, so the opening hours do not undo the
		// early close.
		out = run("tick 40", "Admin /tools");
		lacks(out, "geöffnet");
		has(out, "§czurzeit geschlossen!");
	}

	@Test
	void toolsClicksSwitchBuildModeAndShowEveryParticipant() throws Exception {
		startGame();
		run("Admin /health set Bob 0", "tick 10", "quit Alex");
		// No other inventory is open, so slot 31 is in Admin's own inventory, where the Tools
		// nether star lies.
		has(run("click Admin 31"), "Admin opens \"§aTools\"");
		has(run("click Admin 12"), "InventoryClickEvent cancelled");
		has(run("click Admin 10", "show Admin"), "Admin << " + P + "§eDer BuildMode wurde §aaktiviert!", "Admin: CREATIVE");
		assertTrue(yml("config.yml").getStringList("buildMode").contains("Admin"));
		has(run("Admin /tools", "click Admin 10", "show Admin"), "Admin << " + P + "§eDer BuildMode wurde §cdeaktiviert!", "Admin: SPECTATOR");
		assertFalse(yml("config.yml").getStringList("buildMode").contains("Admin"));
		// The player view opens only after 5 ticks: 4 are not enough, and one more is.
		lacks(run("Admin /tools", "click Admin 14", "tick 4"), "opens \"§eAlle Spieler\"");
		has(run("tick 1"), "Admin opens \"§eAlle Spieler\" (9) [0] PLAYER_HEAD \"§2Steve\" of Steve [1] PLAYER_HEAD \"§2Alex §7[§cOffline§7] §r\" of Alex "
				+ "[2] PLAYER_HEAD \"§2Bob §7[§cAusgeschieden§7] §r\" of Bob");
		has(run("Admin /tools", "click Admin 16"), "Admin << " + P + "§7--- §eÜbersicht der Spieler §7---\nAdmin << §2Steve\n"
				+ "Admin << §2Alex §7[§cOffline§7] §r\nAdmin << §2Bob §7[§cAusgeschieden§7] §r\n");
		has(run("join Mod", "Mod /tools", "click Mod 10"), "Mod << " + P + "§cDu hast keine Rechte!");
	}

	@Test
	void aLeftClickOnAHeadTeleportsARightClickDoesNot() throws Exception {
		start("spawnFinished: true");
		// Bobby joins before Bob, so slot 2 holds Bobby; Alex's last position is 6 60 6.
		run("join Admin", "join Steve", "join Alex", "join Bobby", "join Bob", "Admin /start", "tick 621", "move Steve world 2 70 2",
				"move Alex world 6 60 6", "move Bob world 5 70 5", "quit Alex", "Admin /tools", "click Admin 14", "tick 5");
		lacks(run("click Admin 1 right", "show Admin"), "at world 6.0 60.0 6.0");
		has(run("click Admin 1", "show Admin"), "Admin << " + P + "§eDu bist nun bei der letzten Position von §2Alex§e!", "at world 6.0 60.0 6.0");
		has(run("click Admin 0", "show Admin"), "Admin << " + P + "§aDu hast dich zu §2Steve §ateleportiert!", "at world 2.0 70.0 2.0");
		// Clicking Bobby's head must not reach Bob, whose name begins Bobby's.
		lacks(run("click Admin 2"), "§2Bob §a");
	}

	@Test
	void chatShowsTheListNameWithALiteralPercent() throws Exception {
		// The prefix ends up in the format passed to String.format, so its % must come through as
		// a literal and not as a format specifier; the % in the message is an argument and needs
		// no such handling.
		start("spawnFinished: true", "playerPrefix: '&2%'");
		has(run("join Steve", "Steve 100% sicher"), "Steve << §2%Steve §8» §7100% sicher");
	}

	@Test
	void staffCannotHitAndAttacksAreReportedOncePerVictimAMinute() throws Exception {
		startGame();
		has(run("attack Admin Steve"), "Admin << " + P + "§cDu kannst keine Spieler schlagen!", "EntityDamageByEntityEvent cancelled");
		String report = "Admin << " + P + "§2Alex §cwird von §2Steve §cangegriffen!";
		has(run("join Mod", "attack Steve Alex"), report, "Mod << " + P + "§2Alex §cwird von §2Steve §cangegriffen!");
		// 1199 ticks are just under a minute, so an attack on Alex, even by Bob, is not reported
		// again; one more tick makes 1200, which is 60 seconds, and the report returns.
		lacks(run("tick 1199", "attack Bob Alex"), report);
		has(run("tick 1", "attack Steve Alex"), report);
	}

	@Test
	void buildingIsForAdminsInBuildModeAndAfterTheStartForParticipants() throws Exception {
		start("spawnFinished: true");
		run("join Admin", "join Mod", "join Steve", "join Alex");
		// Before the start nobody may build, Admin included, until build mode is switched on from
		// Tools slot 10; after the start participants may, Mod still may not, and Admin may only
		// while build mode stays on.
		build("Mod", false);
		build("Steve", false);
		build("Admin", false);
		run("Admin /tools", "click Admin 10");
		build("Admin", true);
		run("Admin /start", "tick 621");
		build("Steve", true);
		build("Mod", false);
		build("Admin", true);
		run("Admin /tools", "click Admin 10");
		build("Admin", false);
	}

	/**
	 * Each of break, place, drop and pickup must print a cancelled line exactly when building is
	 * not allowed.
	 */
	private void build(String name, boolean allowed) {
		for (String verb : List.of("break", "place", "drop", "pickup"))
			assertEquals(!allowed, run(verb + " " + name).contains("cancelled"), verb + " " + name);
	}

	@Test
	void hungerIsFrozenBeforeTheStartAndZombiesIgnoreRightClicks() throws Exception {
		start("spawnFinished: true");
		// Before the start the food change is cancelled and food stays 20; after it, food drops to
		// 5.
		has(run("join Admin", "join Steve", "join Alex", "hunger Steve 5", "show Steve"), "FoodLevelChangeEvent cancelled", "food 20");
		has(run("Admin /start", "tick 621", "hunger Steve 5", "show Steve"), "food 5");
		has(run("quit Alex", "rightclick Steve Alex"), "PlayerInteractEntityEvent cancelled");
	}
}

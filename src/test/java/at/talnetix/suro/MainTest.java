/*
 * Checks what the plug-in does when enabled and around its opening hours: each test starts a fresh
 * server through ServerTest, types console lines and matches the printed text and the saved
 * config.yml.
 */
package at.talnetix.suro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class MainTest extends ServerTest {

	@Test
	void enableWritesDefaultsKeepsEntriesAndSetsUpHub() throws Exception {
		start("lobbyServer: hub2");
		FileConfiguration cfg = yml("config.yml");
		assertEquals("&7[&cSURO&7] &r", cfg.getString("prefix"));
		assertEquals("&ePlugin von talnetix", cfg.getString("serverFooter"));
		assertEquals(18, cfg.getInt("startTime"));
		// The admins entry written before enabling survives, while keys left out, such as
		// buildMode, get defaults.
		assertEquals(List.of(uuid("Admin")), cfg.getStringList("admins"));
		assertEquals(List.of("playernames"), cfg.getStringList("buildMode"));
		has(run("join Admin", "Admin /hub"), "Admin -> BungeeCord: Connect hub2");
	}

	@Test
	void openingHoursOpenForStaffWarnEverybodyAndCloseForAllButAdmins() throws Exception {
		// Opening at the current hour and closing at the next one opens the server at once; 21
		// ticks are enough for staff to be told, but Steve is not.
		start("startTime: " + hour(), "endTime: " + (hour() + 1), "spawnFinished: true");
		String out = run("join Admin", "join Mod", "join Steve", "tick 21");
		has(out, "Admin << " + P + "§aDer Server ist nun geöffnet!", "Mod << " + P + "§aDer Server ist nun geöffnet!");
		lacks(out, "Steve << " + P + "§aDer Server ist nun geöffnet!");
		// 72000 ticks, one hour at 20 ticks a second, run past endTime.
		out = run("tick 72000");
		for (String left : List.of("§e30 Minuten", "§e10 Minuten", "§e5 Minuten", "§eeiner Minute", "§e10 Sekunden", "§e3 Sekunden",
				"§e2 Sekunden", "§eeiner Sekunde"))
			has(out, "Steve << " + P + "§aDer Server schließt in " + left + "§a!");
		has(out, "Steve is kicked: §cDer Server wurde gechlossen.", "Mod is kicked");
		lacks(out, "Admin is kicked");
	}
}

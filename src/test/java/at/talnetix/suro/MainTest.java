package at.talnetix.suro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		assertEquals(List.of(uuid("Admin")), cfg.getStringList("admins"));
		assertEquals(List.of("playernames"), cfg.getStringList("buildMode"));
		assertTrue(run("join Admin", "Admin /hub").contains("Admin -> BungeeCord: Connect hub2"));
	}
}

package at.talnetix.suro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Assertions;

/**
 * Starts the stand-in server with the plug-in from an empty plugins/ folder and types console
 * lines into it. Admin is listed as admin and Mod as mod; everybody else is a participant.
 */
abstract class ServerTest {

	static final String P = "§7[§cSURO§7] §r";

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	static String uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** A new server whose config.yml holds the staff and the given lines. */
	void start(String... config) throws Exception {
		File plugins = new File("plugins");
		if (plugins.exists())
			try (Stream<Path> files = Files.walk(plugins.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		new File(plugins, "SURO").mkdirs();
		Files.writeString(new File(plugins, "SURO/config.yml").toPath(), "admins: [" + uuid("Admin") + "]\nmods: ["
				+ uuid("Mod") + "]\n" + String.join("\n", config) + "\n");
		restart();
	}

	/** A new server on the files that are there. */
	void restart() throws Exception {
		server = new Server(new File(System.getProperty("plugin")), new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	/** Admin starts a round with Steve, Alex and Bob online. */
	void startGame(String... config) throws Exception {
		String[] lines = Arrays.copyOf(config, config.length + 1);
		lines[config.length] = "spawnFinished: true";
		start(lines);
		run("join Admin", "join Steve", "join Alex", "join Bob", "Admin /start", "tick 621");
	}

	static int hour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	static void has(String out, String... parts) {
		for (String part : parts)
			Assertions.assertTrue(out.contains(part), () -> "missing " + part + " in\n" + out);
	}

	static void lacks(String out, String part) {
		Assertions.assertFalse(out.contains(part), () -> "unwanted " + part + " in\n" + out);
	}

	/** Types the lines and gives back what the server printed for them. */
	String run(String... lines) {
		out.reset();
		for (String line : lines)
			server.console(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	static FileConfiguration yml(String name) throws IOException {
		return YamlConfiguration.loadConfiguration(new File("plugins/SURO", name));
	}
}

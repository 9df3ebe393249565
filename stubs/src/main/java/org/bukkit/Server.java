// Stand-in (stubs/, see README) for a Bukkit game server: it loads one plug-in, turns console lines
// into what players do and prints what the plug-in does back. It also serves as the plug-in
// manager, the messenger and the scheduler.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private record Handler(Listener listener, Method method) {
	}

	private static final class Task {
		final Runnable run;
		final long period;
		long due;

		Task(Runnable run, long due, long period) {
			this.run = run;
			this.due = due;
			this.period = period;
		}
	}

	private final PrintStream out;
	final Map<String, Player> online = new LinkedHashMap<>();
	private final Map<String, Player> known = new HashMap<>();
	final Map<String, World> worlds = new LinkedHashMap<>();
	public final Set<String> channels = new HashSet<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int lastTask;
	private long tick;

	/** Loads the plug-in from its jar or classes folder, in a class loader of its own, and enables it. */
	@SuppressWarnings("unchecked")
	public Server(File plugin, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		worlds.put("world", new World("world"));
		// Searches the plug-in's own jar or folder before the parent, the reverse of
		// URLClassLoader's parent-first order.
		URLClassLoader loader = new URLClassLoader(new URL[] { plugin.toURI().toURL() }, Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					if (c != null)
						return c;
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		String name = (String) yml.get("name");
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
		if (cmds != null)
			cmds.forEach((c, opt) -> commands.put(c, new Command(c, opt != null && opt.get("usage") != null ? opt.get("usage").toString() : "/" + c)));
		JavaPlugin p = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		p.init(name, (List<String>) yml.get("authors"), this);
		try {
			p.onEnable();
			print(name + " " + yml.get("version") + " enabled");
		} catch (RuntimeException e) {
			e.printStackTrace(out);
			print(name + " could not be enabled");
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar bukkit-stand-in-1.0.jar <plug-in jar or classes folder>");
			System.exit(2);
		}
		Server s = new Server(new File(args[0]), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && s.console(line); line = in.readLine())
			;
	}

	public void print(String line) {
		out.println(line);
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	/**
	 * Returns this server itself, where Bukkit's Server returns a separate PluginManager.
	 */
	public Server getPluginManager() {
		return this;
	}

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		channels.add(channel);
	}

	/**
	 * Takes only public one-argument methods, in the order found; Bukkit also picks up non-public
	 * handlers and orders handlers by EventPriority, which this class never reads.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
				handlers.add(new Handler(listener, m));
	}

	/** Calls every handler that takes the event's class; one that throws is printed and the rest still run. */
	public <T extends Event> T fire(T event) {
		for (Handler h : handlers) {
			if (h.method.getParameterTypes()[0].isInstance(event)) {
				try {
					h.method.invoke(h.listener, event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace(out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		if (event.isCancelled())
			print(event.getClass().getSimpleName() + " cancelled");
		return event;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period) {
		return schedule(run, delay, period);
	}

	/** A period of 0 runs once; a delay of 0 runs on the next tick. */
	public int schedule(Runnable run, long delay, long period) {
		tasks.put(++lastTask, new Task(run, tick + Math.max(1, delay), period));
		return lastTask;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	private void tick() {
		tick++;
		for (Map.Entry<Integer, Task> e : new ArrayList<>(tasks.entrySet())) {
			Task t = e.getValue();
			if (tasks.get(e.getKey()) != t || t.due > tick)
				continue;
			if (t.period > 0)
				t.due += t.period;
			else
				tasks.remove(e.getKey());
			try {
				t.run.run();
			} catch (RuntimeException ex) {
				ex.printStackTrace(out);
			}
		}
	}

	private void join(String name, boolean op) {
		if (online.containsKey(name.toLowerCase())) {
			print(name + " is online already");
			return;
		}
		// A name that joins again gets back the state of its last visit.
		Player p = known.computeIfAbsent(name.toLowerCase(), k -> new Player(name, new Location(worlds.get("world"), 0, 64, 0)));
		p.op = op;
		p.hidden.clear();
		p.closeInventory();
		print(p.getName() + " logs in, UUID " + p.getUniqueId());
		PlayerLoginEvent login = fire(new PlayerLoginEvent(p));
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			print(p.getName() + " may not join: " + login.getKickMessage());
			return;
		}
		online.put(name.toLowerCase(), p);
		String message = fire(new PlayerJoinEvent(p, p.getName() + " joined the game")).getJoinMessage();
		if (message != null)
			print(message);
	}

	public void leave(Player p) {
		if (online.get(p.getName().toLowerCase()) != p)
			return;
		String message = fire(new PlayerQuitEvent(p, p.getName() + " left the game")).getQuitMessage();
		if (message != null)
			print(message);
		online.remove(p.getName().toLowerCase());
	}

	/** Health reached 0: a player dies and respawns a tick later, a zombie leaves its world. */
	public void die(Entity entity) {
		if (entity instanceof Player p) {
			List<ItemStack> drops = new ArrayList<>(Arrays.asList(p.getInventory().getContents()));
			drops.removeIf(Objects::isNull);
			PlayerDeathEvent e = fire(new PlayerDeathEvent(p, drops, p.getName() + " died"));
			if (e.getDeathMessage() != null)
				print(e.getDeathMessage());
			print(p.getName() + " dies, drops " + e.getDrops());
			p.getInventory().clear();
			p.killer = null;
			schedule(() -> p.setHealth(20), 1, 0);
		} else {
			EntityDeathEvent e = fire(new EntityDeathEvent(entity, new ArrayList<>(List.of(new ItemStack(Material.ROTTEN_FLESH)))));
			print(entity.getType() + " " + entity.getCustomName() + " dies, drops " + e.getDrops());
			entity.getWorld().entities.remove(entity);
		}
	}

	private Player player(String name) {
		Player p = Bukkit.getPlayer(name);
		if (p == null)
			throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	/** An online player, else an entity with that name. */
	private Entity target(String name) {
		Player p = Bukkit.getPlayer(name);
		if (p != null)
			return p;
		for (World w : worlds.values())
			for (Entity e : w.entities)
				if (name.equals(e.getCustomName()))
					return e;
		throw new IllegalArgumentException("there is no " + name);
	}

	private void attack(Player by, Entity target, double damage) {
		if (fire(new EntityDamageByEntityEvent(by, target)).isCancelled())
			return;
		target.killer = by;
		target.setHealth(Math.max(0, target.getHealth() - damage));
	}

	private void command(Player p, String text) {
		String[] w = text.split("\\s+");
		Command c = commands.get(w[0].toLowerCase());
		if (c == null || c.getExecutor() == null) {
			p.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			// A false result sends the usage text as written, while Bukkit first replaces
			// <command> with the label.
			if (!c.getExecutor().onCommand(p, c, w[0], Arrays.copyOfRange(w, 1, w.length)))
				p.sendMessage(c.getUsage());
		} catch (RuntimeException e) {
			e.printStackTrace(out);
			p.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/**
	 * Runs on the calling thread, formats with getName and the original text, and reaches every
	 * online player, while Bukkit fires this event off the main thread and uses the display name,
	 * the event's message and its recipients.
	 */
	private void chat(Player p, String message) {
		AsyncPlayerChatEvent e = fire(new AsyncPlayerChatEvent(p));
		if (!e.isCancelled())
			Bukkit.broadcastMessage(String.format(e.getFormat(), p.getName(), message));
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}

	/** One console line (see README); false for stop. */
	public boolean console(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			Player typing = Bukkit.getPlayer(a[0]);
			if (typing != null && a.length > 1) {
				String rest = line.trim().substring(a[0].length()).trim();
				if (rest.startsWith("/"))
					command(typing, rest.substring(1));
				else
					chat(typing, rest);
				return true;
			}
			switch (a[0]) {
			case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
			case "quit" -> leave(player(a[1]));
			case "tick" -> {
				for (long n = a.length > 1 ? Long.parseLong(a[1]) : 1; n > 0; n--)
					tick();
			}
			case "move" -> player(a[1]).teleport(new Location(worlds.computeIfAbsent(a[2], World::new), d(a[3]), d(a[4]), d(a[5]),
					a.length > 7 ? (float) d(a[6]) : 0, a.length > 7 ? (float) d(a[7]) : 0));
			case "attack" -> attack(player(a[1]), target(a[2]), a.length > 3 ? d(a[3]) : 1);
			case "rightclick" -> fire(new PlayerInteractEntityEvent(player(a[1]), target(a[2])));
			case "click" -> {
				Player p = player(a[1]);
				fire(new InventoryClickEvent(p, p.open != null ? p.open : p.getInventory(), Integer.parseInt(a[2]),
						a.length > 3 && a[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT));
			}
			case "hunger" -> {
				Player p = player(a[1]);
				if (!fire(new FoodLevelChangeEvent()).isCancelled())
					p.setFoodLevel(Integer.parseInt(a[2]));
			}
			case "break" -> fire(new BlockBreakEvent(player(a[1])));
			case "place" -> fire(new BlockPlaceEvent(player(a[1])));
			case "drop" -> fire(new PlayerDropItemEvent(player(a[1])));
			case "pickup" -> fire(new PlayerPickupItemEvent(player(a[1])));
			case "show" -> {
				Player p = known.get(a[1].toLowerCase());
				print(p == null ? a[1] + " never joined" : (online.containsValue(p) ? "online " : "offline ") + p);
			}
			case "entities" -> worlds.values().forEach(w -> w.entities.forEach(e -> print(e.toString())));
			case "stop" -> {
				print("Stopping the server");
				return false;
			}
			default -> print("Unknown line: " + line);
			}
		} catch (RuntimeException e) {
			print("Cannot do \"" + line + "\": " + e.getMessage());
		}
		return true;
	}
}

// Stand-in for the Paper server: loads plugins, ticks 20 times a second and runs console lines
// (see the README for the lines it reads).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final CommandSender console = new ConsoleSender(this);
    private boolean stopped;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        final StandInServer server = new StandInServer(new File("."), System.out);
        final List<ClassLoader> loaders = new ArrayList<>();
        final File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            // Plugins load in file-name order, and depend and softdepend in plugin.yml are not
            // read. Paper orders loading by them.
            Arrays.sort(jars);
            for (File jar : jars) {
                loaders.add(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
            }
        }
        server.start(List.of(args), loaders);

        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        final Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException ignored) {
                // The end of the input stops the server, as below.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        long tick = 0;
        long resumeTick = 0;
        long nextTickAt = System.nanoTime();
        while (!server.stopped) {
            nextTickAt += 50_000_000L;
            Thread.sleep(Math.max(0L, (nextTickAt - System.nanoTime()) / 1_000_000L));
            server.tick();
            tick++;
            // Console lines run between ticks; "wait N" holds the following lines back N ticks.
            while (tick >= resumeTick && !server.stopped && !lines.isEmpty()) {
                final String line = lines.poll();
                if (line.startsWith("wait ")) resumeTick = tick + Long.parseLong(line.substring(5).trim());
                else server.run(line);
            }
        }
    }

    /**
     * Loads both stand-in plugins and enables the named ones, then loads and enables the plugin of
     * each class loader.
     */
    public void start(List<String> standIns, List<ClassLoader> pluginLoaders) {
        final List<JavaPlugin> loaded = List.of(new PlaceholderApiPlugin(), new FloodgatePlugin());
        for (JavaPlugin plugin : loaded) {
            plugin.init(this, new PluginMeta(plugin instanceof FloodgatePlugin ? "floodgate" : "PlaceholderAPI", "stand-in"));
            pluginManager.addPlugin(plugin, List.of(), Map.of());
        }
        for (String name : standIns) pluginManager.enablePlugin(plugin(name));
        for (ClassLoader loader : pluginLoaders) loadPlugin(loader);
        pluginManager.getPlugins().stream().filter(plugin -> !loaded.contains(plugin)).forEach(pluginManager::enablePlugin);
    }

    private void loadPlugin(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("no plugin.yml");
            // Read as plain maps: permission nodes hold dots, which configuration paths would split.
            final Map<?, ?> yml = new Yaml().load(in);
            final JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
            plugin.init(this, new PluginMeta((String) yml.get("name"), String.valueOf(yml.get("version"))));
            final Map<String, String> defaults = new HashMap<>();
            if (yml.get("permissions") instanceof Map<?, ?> permissions) {
                permissions.forEach((node, value) -> defaults.put(String.valueOf(node),
                        value instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : "op"));
            }
            final List<String> commands = new ArrayList<>();
            if (yml.get("commands") instanceof Map<?, ?> map) map.keySet().forEach(name -> commands.add(String.valueOf(name)));
            pluginManager.addPlugin(plugin, commands, defaults);
        } catch (Exception exception) {
            print("[SEVERE] Could not load a plugin: " + exception);
        }
    }

    /** One tick: play time counts up for everyone online, then the due tasks run. */
    public void tick() {
        players.values().forEach(player -> player.setStatistic(Statistic.PLAY_ONE_MINUTE,
                player.getStatistic(Statistic.PLAY_ONE_MINUTE) + 1));
        scheduler.tick();
    }

    /** Runs one console line; "wait N" runs N ticks at once. */
    public void run(String line) {
        final String[] words = line.trim().split(" ");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1], List.of(words).contains("op"), List.of(words).contains("bedrock"));
                case "quit" -> {
                    final Player player = player(words[1]);
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    player.setOnline(false);
                    players.remove(player.getName().toLowerCase(Locale.ROOT));
                }
                case "world" -> {
                    final Player player = player(words[1]);
                    player.setWorld(worlds.computeIfAbsent(words[2], World::new));
                    pluginManager.callEvent(new PlayerChangedWorldEvent(player));
                }
                case "perm" -> player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                case "stat" -> player(words[1]).setStatistic(Statistic.PLAY_ONE_MINUTE, Integer.parseInt(words[2]));
                case "as" -> dispatch(player(words[1]), rest(line, 2));
                case "tab" -> tab(words[1].equals("console") ? console : player(words[1]), rest(line, 2));
                case "sidebar" -> sidebar(player(words[1]));
                case "papi" -> print("[papi] " + PlaceholderAPI.setPlaceholders(player(words[1]), rest(line, 2)));
                case "enable" -> pluginManager.enablePlugin(plugin(words[1]));
                case "disable" -> pluginManager.disablePlugin(plugin(words[1]));
                case "wait" -> {
                    for (long tick = Long.parseLong(words[1]); tick > 0; tick--) tick();
                }
                case "stop" -> stop();
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException exception) {
            print("[error] " + line + ": " + exception);
        }
    }

    /** Disables every plugin, the last loaded first. */
    public void stop() {
        final List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int index = plugins.size() - 1; index >= 0; index--) pluginManager.disablePlugin(plugins.get(index));
        stopped = true;
    }

    private void join(String name, boolean op, boolean bedrock) {
        if (players.containsKey(name.toLowerCase(Locale.ROOT))) throw new IllegalArgumentException(name + " is online");
        final Player player = new Player(this, name, op, worlds.computeIfAbsent("world", World::new),
                scoreboardManager.getMainScoreboard());
        players.put(name.toLowerCase(Locale.ROOT), player);
        if (pluginManager.getPlugin("floodgate") instanceof FloodgatePlugin floodgate) {
            floodgate.joined(player.getUniqueId(), bedrock);
        }
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        final String[] words = commandLine.split(" ");
        final PluginCommand command = pluginManager.getCommand(words[0]);
        // A command of a disabled plugin is answered as unknown here. Paper's PluginCommand throws
        // a CommandException saying the plugin is disabled.
        if (command == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void tab(CommandSender sender, String commandLine) {
        final String[] words = commandLine.split(" ", -1);
        final PluginCommand command = pluginManager.getCommand(words[0]);
        final List<String> suggestions = command == null || words.length < 2
                ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        print("[tab] " + String.join(", ", suggestions));
    }

    /** The sidebar as the player sees it: title, then lines by score, highest first. */
    private void sidebar(Player player) {
        final Objective objective = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            print("[" + player.getName() + " sidebar] none");
            return;
        }
        print("[" + player.getName() + " sidebar] " + plain(objective.displayName()));
        final List<Score> scores = new ArrayList<>(objective.getScores().values());
        scores.sort(Comparator.comparingInt(Score::getScore).reversed().thenComparing(Score::getEntry));
        // Every line is printed here, where the client shows at most 15.
        for (Score score : scores) {
            final Team team = player.getScoreboard().getEntryTeam(score.getEntry());
            final String text = (team == null ? "" : plain(team.prefix())) + plain(Component.text(score.getEntry()));
            // Any number format, on the score or the objective, hides the number here. The client
            // hides it only for the blank format and otherwise shows the fixed text or the styled
            // number.
            final boolean hidden = score.numberFormat() != null || objective.numberFormat() != null;
            print("  " + text + (hidden ? "" : " " + score.getScore()));
        }
    }

    private static String rest(String line, int words) {
        final String[] parts = line.stripLeading().split(" ", words + 1);
        if (parts.length <= words) throw new IllegalArgumentException("missing text");
        return parts[words];
    }

    private Player player(String name) {
        final Player player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) throw new IllegalArgumentException("no online player " + name);
        return player;
    }

    private JavaPlugin plugin(String name) {
        if (pluginManager.getPlugin(name) instanceof JavaPlugin plugin) return plugin;
        throw new IllegalArgumentException("no plugin " + name);
    }

    public File getFolder() {
        return folder;
    }

    public void print(String line) {
        out.println(line);
        out.flush();
    }

    /** Plain text: tags resolved away and section-sign codes dropped. */
    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component).replaceAll("\u00a7.", "");
    }

    /** A plugin's logger, printing each record with its level and logger name. */
    public Logger createLogger(String name) {
        final Logger logger = Logger.getLogger(name);
        for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) return;
                print("[" + record.getLevel().getName() + "] [" + record.getLoggerName() + "] " + record.getMessage());
                // Each cause prints as a single line without its stack trace, unlike Paper's
                // console, which prints the full trace.
                for (Throwable cause = record.getThrown(); cause != null; cause = cause.getCause()) {
                    print("  " + cause);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public int getMaxPlayers() {
        // This is a fixed 20, where Paper reads max-players from server.properties.
        return 20;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}

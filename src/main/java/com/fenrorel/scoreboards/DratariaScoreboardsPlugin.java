/*
 * Boots the scoreboard plugin. It copies the default config files and parses them into one
 * configuration snapshot. It then builds the preference, Bedrock, message and scoreboard services
 * around that snapshot and wires in the commands, the player listener and an optional placeholder
 * bridge. Services read the snapshot through suppliers, so reloadRuntime only replaces the
 * loadedConfiguration field and reapplies the settings that other objects hold. onDisable stops
 * the placeholder bridge and the scoreboard service.
 */
package com.fenrorel.scoreboards;

import com.fenrorel.scoreboards.command.ScoreboardAdminCommand;
import com.fenrorel.scoreboards.command.ScoreboardCommand;
import com.fenrorel.scoreboards.config.LoadedScoreboardConfiguration;
import com.fenrorel.scoreboards.config.ScoreboardConfigurationLoader;
import com.fenrorel.scoreboards.listener.ScoreboardPlayerListener;
import com.fenrorel.scoreboards.message.MessageService;
import com.fenrorel.scoreboards.placeholder.OptionalPlaceholderIntegration;
import com.fenrorel.scoreboards.placeholder.PlaceholderService;
import com.fenrorel.scoreboards.platform.BedrockDetector;
import com.fenrorel.scoreboards.preference.PlayerPreferenceStore;
import com.fenrorel.scoreboards.render.ScoreboardRenderer;
import com.fenrorel.scoreboards.service.ScoreboardService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Statistic;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class DratariaScoreboardsPlugin extends JavaPlugin {
    /**
     * Starts as a no-op so onDisable can run it even when enabling stopped before the placeholder
     * bridge was started.
     */
    private Runnable placeholderShutdown = () -> {};
    private ScoreboardConfigurationLoader configurationLoader;
    private LoadedScoreboardConfiguration loadedConfiguration;
    private PlayerPreferenceStore preferenceStore;
    private BedrockDetector bedrockDetector;
    private MessageService messageService;
    private ScoreboardService scoreboardService;

    @Override
    public void onEnable() {
        // Bukkit's saveDefaultConfig writes config.yml only when it is absent, and scoreboards.yml
        // is copied the same way with replace set to false, so edits on disk are kept; both files
        // must exist before the loader runs.
        saveDefaultConfig();
        final File layoutsFile = new File(getDataFolder(), "scoreboards.yml");
        if (!layoutsFile.exists()) saveResource("scoreboards.yml", false);

        configurationLoader = new ScoreboardConfigurationLoader(this);
        try {
            loadedConfiguration = configurationLoader.load();
        } catch (RuntimeException exception) {
            getLogger().log(Level.SEVERE, "Unable to load DratariaScoreboards configuration.", exception);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        preferenceStore = new PlayerPreferenceStore(this);
        preferenceStore.initialize(loadedConfiguration.settings().persistPlayerToggle());
        bedrockDetector = new BedrockDetector(this);
        bedrockDetector.configure(loadedConfiguration.settings().detectWithFloodgate());

        final PlaceholderService placeholderService = new PlaceholderService(this);
        // Suppliers rather than values let MessageService and ScoreboardService see whatever
        // snapshot reloadRuntime installs later, without being rebuilt.
        messageService = new MessageService(() -> loadedConfiguration.settings());
        final ScoreboardRenderer renderer = new ScoreboardRenderer(placeholderService);
        scoreboardService = new ScoreboardService(
                this,
                () -> loadedConfiguration,
                preferenceStore,
                bedrockDetector,
                renderer
        );

        // Commands and the listener take scoreboardService and messageService, so they are wired
        // only after both exist.
        registerCommands();
        getServer().getPluginManager().registerEvents(new ScoreboardPlayerListener(this, scoreboardService), this);
        scoreboardService.start();

        getLogger().info("DratariaScoreboards Free loaded with " + loadedConfiguration.layouts().ids().size() + " layout(s).");
        // The returned Runnable is kept so onDisable can stop the bridge; the key set names
        // exactly the values placeholderValues fills.
        placeholderShutdown = OptionalPlaceholderIntegration.start(
                this,
                this::placeholderValues,
                "dratariascoreboards",
                Set.of("enabled", "layout", "bedrock", "playtime_hours", "playtime_formatted")
        );
    }

    @Override
    public void onDisable() {
        placeholderShutdown.run();
        // Resetting to a no-op keeps a second onDisable from running the shutdown twice.
        placeholderShutdown = () -> {};
        if (scoreboardService != null) scoreboardService.shutdown();
    }

    /**
     * Returns true on success; false means a step threw and the exception was logged. The new
     * snapshot is assigned only after load returns, so a parse failure keeps the old one. The
     * refresh task is restarted so a changed refresh-ticks takes effect, then every board is
     * redrawn.
     */
    public boolean reloadRuntime() {
        try {
            reloadConfig();
            final LoadedScoreboardConfiguration candidate = configurationLoader.load();
            loadedConfiguration = candidate;
            preferenceStore.setPersistenceEnabled(candidate.settings().persistPlayerToggle());
            bedrockDetector.configure(candidate.settings().detectWithFloodgate());
            scoreboardService.restartRefreshTask();
            scoreboardService.refreshAll();
            return true;
        } catch (RuntimeException exception) {
            getLogger().log(
                    Level.WARNING,
                    "DratariaScoreboards reload failed; keeping the previous runtime state.",
                    exception
            );
            return false;
        }
    }

    private void registerCommands() {
        // requireNonNull stops enabling with a clear message when plugin.yml lacks the command;
        // one object serves as both executor and tab completer.
        final PluginCommand playerCommand = Objects.requireNonNull(
                getCommand("scoreboard"),
                "scoreboard command missing from plugin.yml"
        );
        final ScoreboardCommand scoreboardCommand = new ScoreboardCommand(scoreboardService, messageService);
        playerCommand.setExecutor(scoreboardCommand);
        playerCommand.setTabCompleter(scoreboardCommand);

        final PluginCommand adminCommand = Objects.requireNonNull(
                getCommand("scoreboardadmin"),
                "scoreboardadmin command missing from plugin.yml"
        );
        final ScoreboardAdminCommand scoreboardAdminCommand = new ScoreboardAdminCommand(
                this,
                scoreboardService,
                messageService
        );
        adminCommand.setExecutor(scoreboardAdminCommand);
        adminCommand.setTabCompleter(scoreboardAdminCommand);
    }

    private Map<String, String> placeholderValues(Player player) {
        final Map<String, String> values = new HashMap<>();
        // A null player yields an empty map rather than partial values.
        if (player == null) return values;

        final boolean enabled = scoreboardService.isPlayerEffectivelyEnabled(player);
        values.put("enabled", Boolean.toString(enabled));
        values.put("layout", scoreboardService.selectedLayoutId(player));
        values.put("bedrock", Boolean.toString(bedrockDetector.isBedrock(player)));

        // PLAY_ONE_MINUTE is counted in ticks; 1200 ticks make one minute.
        final long minutes = player.getStatistic(Statistic.PLAY_ONE_MINUTE) / 1_200L;
        // Worked example: 90,000 ticks give 75 minutes, so playtime_hours is 1 and
        // playtime_formatted is "1h 15m"; integer division drops leftover seconds.
        values.put("playtime_hours", Long.toString(minutes / 60L));
        values.put("playtime_formatted", (minutes / 60L) + "h " + (minutes % 60L) + "m");
        return values;
    }
}

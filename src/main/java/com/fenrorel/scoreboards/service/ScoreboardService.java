/*
 * Decides for each online player whether the sidebar is shown and with which layout, keeping one
 * ScoreboardSession per player in memory. A repeating task calls refreshAll, which runs
 * refreshPlayer for every online player. refreshPlayer reads the current configuration, applies
 * any forced layout, permission and the player's toggle, then either renders through the renderer
 * or releases the session. Toggles and forced layouts take effect at once through an immediate
 * refresh. handleQuit and shutdown drop the per-player state held in two plain HashMaps.
 */
package com.fenrorel.scoreboards.service;

import com.fenrorel.scoreboards.DratariaScoreboardsPlugin;
import com.fenrorel.scoreboards.config.LoadedScoreboardConfiguration;
import com.fenrorel.scoreboards.config.ScoreboardSettings;
import com.fenrorel.scoreboards.layout.LayoutRegistry;
import com.fenrorel.scoreboards.layout.ScoreboardLayout;
import com.fenrorel.scoreboards.platform.BedrockDetector;
import com.fenrorel.scoreboards.preference.PlayerPreferenceStore;
import com.fenrorel.scoreboards.render.ScoreboardRenderer;
import com.fenrorel.scoreboards.render.ScoreboardSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class ScoreboardService {
    public static final String USE_PERMISSION = "dratariascoreboards.use";
    public static final String TOGGLE_PERMISSION = "dratariascoreboards.toggle";

    private final DratariaScoreboardsPlugin plugin;
    private final Supplier<LoadedScoreboardConfiguration> configurationSupplier;
    private final PlayerPreferenceStore preferenceStore;
    private final BedrockDetector bedrockDetector;
    private final ScoreboardRenderer renderer;
    /**
     * One session per player whose sidebar is currently shown; it is removed on release or quit.
     */
    private final Map<UUID, ScoreboardSession> sessions = new HashMap<>();
    /**
     * Forced layout ids are stored lowercased by forceLayout and removed on quit, on toggle-off,
     * or once the id is no longer in the registry.
     */
    private final Map<UUID, String> forcedLayouts = new HashMap<>();
    private BukkitTask refreshTask;

    public ScoreboardService(
            DratariaScoreboardsPlugin plugin,
            Supplier<LoadedScoreboardConfiguration> configurationSupplier,
            PlayerPreferenceStore preferenceStore,
            BedrockDetector bedrockDetector,
            ScoreboardRenderer renderer
    ) {
        this.plugin = plugin;
        this.configurationSupplier = configurationSupplier;
        this.preferenceStore = preferenceStore;
        this.bedrockDetector = bedrockDetector;
        this.renderer = renderer;
    }

    public void start() {
        // The timer is started first, with its first run one tick later; the direct refreshAll
        // then shows boards immediately rather than waiting for that run.
        restartRefreshTask();
        refreshAll();
    }

    public void restartRefreshTask() {
        if (refreshTask != null) {
            // The old timer is cancelled first so that after a reload changes the interval, two
            // timers never refresh side by side.
            refreshTask.cancel();
        }
        long interval = configurationSupplier.get().settings().refreshTicks();
        refreshTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::refreshAll, 1L, interval);
    }

    public void refreshAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            refreshPlayer(player);
        }
    }

    public void refreshPlayer(Player player) {
        LoadedScoreboardConfiguration loaded = configurationSupplier.get();
        ScoreboardSettings settings = loaded.settings();
        LayoutRegistry layouts = loaded.layouts();
        String forcedLayoutId = forcedLayouts.get(player.getUniqueId());
        ScoreboardLayout forcedLayout = forcedLayoutId == null
                ? null
                : layouts.find(forcedLayoutId).orElse(null);
        // A forced id that is missing from the current registry, for example after a reload, is
        // dropped so the player goes back to normal layout selection.
        if (forcedLayoutId != null && forcedLayout == null) {
            forcedLayouts.remove(player.getUniqueId());
        }
        boolean forced = forcedLayout != null;

        // A forced layout overrides both the use permission and the player's own toggle, but not
        // the global enabled switch.
        boolean globallyAllowed = settings.enabled()
                && (forced || player.hasPermission(USE_PERMISSION));
        boolean playerAllowed = forced || preferenceStore.isEnabled(player.getUniqueId());

        if (!globallyAllowed || !playerAllowed) {
            release(player, true);
            return;
        }

        boolean bedrock = bedrockDetector.isBedrock(player);
        ScoreboardLayout layout = forced
                ? forcedLayout
                : layouts.select(player, bedrock);
        // When the registry selects no layout, the board is removed just as for a disabled player.
        if (layout == null) {
            release(player, true);
            return;
        }

        ScoreboardSession session = sessions.get(player.getUniqueId());
        if (session == null) {
            // The previous board is captured only when the session is first created, so later
            // refreshes never record the plugin's own board as the previous one.
            session = renderer.createSession(player.getScoreboard());
            sessions.put(player.getUniqueId(), session);
        }
        renderer.render(session, player, layout, settings, bedrock);
        // Compared by reference, so setScoreboard only runs on the first render or when something
        // else has swapped the player's board in the meantime.
        if (player.getScoreboard() != session.scoreboard()) {
            player.setScoreboard(session.scoreboard());
        }
    }

    public String selectedLayoutId(Player player) {
        // A player who is hidden but has a forced id still gets a lookup, because a forced layout
        // bypasses permission and toggle; a stale forced id then yields null and so an empty
        // string.
        if (!isPlayerEffectivelyEnabled(player) && !forcedLayouts.containsKey(player.getUniqueId())) {
            return "";
        }
        LoadedScoreboardConfiguration loaded = configurationSupplier.get();
        String forced = forcedLayouts.get(player.getUniqueId());
        ScoreboardLayout layout = forced == null
                ? loaded.layouts().select(player, bedrockDetector.isBedrock(player))
                : loaded.layouts().find(forced).orElse(null);
        // An empty string means no layout, including when the plugin is globally disabled, which
        // matches what refreshPlayer would display.
        return loaded.settings().enabled() && layout != null ? layout.id() : "";
    }

    /**
     * Only the stored toggle; permission, the global switch and forced layouts are not considered
     * here.
     */
    public boolean isPlayerEnabled(Player player) {
        return preferenceStore.isEnabled(player.getUniqueId());
    }

    /**
     * Combines the global switch, permission and toggle, but ignores forced layouts, so a forced
     * player can see a board while this returns false.
     */
    public boolean isPlayerEffectivelyEnabled(Player player) {
        ScoreboardSettings settings = configurationSupplier.get().settings();
        return settings.enabled()
                && player.hasPermission(USE_PERMISSION)
                && preferenceStore.isEnabled(player.getUniqueId());
    }

    public void setPlayerEnabled(Player player, boolean enabled) {
        preferenceStore.setEnabled(player.getUniqueId(), enabled);
        if (enabled) {
            refreshPlayer(player);
        } else {
            // Turning the sidebar off also drops any forced layout, since a forced layout would
            // otherwise keep the board visible despite the preference.
            forcedLayouts.remove(player.getUniqueId());
            release(player, true);
        }
    }

    public void setPreferencePersistence(boolean enabled) {
        preferenceStore.setPersistenceEnabled(enabled);
    }

    public boolean layoutExists(String layoutId) {
        return configurationSupplier.get().layouts().find(layoutId).isPresent();
    }

    public List<String> layoutIds() {
        return List.copyOf(configurationSupplier.get().layouts().ids());
    }

    public void forceLayout(Player player, String layoutId) {
        // Lowercased with Locale.ROOT so the result does not depend on the server locale; the
        // lowercased form is what gets checked and stored, while the error message repeats the id
        // as given.
        String normalized = layoutId.toLowerCase(Locale.ROOT);
        if (!layoutExists(normalized)) {
            // Callers must handle this exception; nothing is stored for an unknown id.
            throw new IllegalArgumentException("Unknown layout: " + layoutId);
        }
        forcedLayouts.put(player.getUniqueId(), normalized);
        refreshPlayer(player);
    }

    public void resetForcedLayout(Player player) {
        forcedLayouts.remove(player.getUniqueId());
        refreshPlayer(player);
    }

    public List<String> statusLines() {
        LoadedScoreboardConfiguration loaded = configurationSupplier.get();
        ScoreboardSettings settings = loaded.settings();
        List<String> lines = new ArrayList<>();
        lines.add("Plugin enabled: " + settings.enabled());
        lines.add("Layouts loaded: " + loaded.layouts().ids().size());
        lines.add("Default layout: " + settings.defaultLayout());
        lines.add("Refresh interval: " + settings.refreshTicks() + " ticks");
        lines.add("Active sessions: " + sessions.size());
        lines.add("Forced layouts: " + forcedLayouts.size());
        lines.add("Floodgate API: " + (bedrockDetector.isAvailable() ? "available" : "unavailable"));
        lines.add("Persist player toggle: " + preferenceStore.isPersistenceEnabled());
        lines.add("Restore previous scoreboard: " + settings.restorePreviousScoreboard());
        lines.add("Website: " + settings.website());
        lines.add("Java score numbers: hidden natively");
        lines.add("Bedrock score numbers: companion pack required for guaranteed hiding");
        return lines;
    }

    /**
     * Selection here ignores permission, toggle and the global switch, so it shows the layout that
     * would be chosen even when the board is hidden.
     */
    public List<String> debugLines(Player player) {
        LoadedScoreboardConfiguration loaded = configurationSupplier.get();
        boolean bedrock = bedrockDetector.isBedrock(player);
        String forced = forcedLayouts.get(player.getUniqueId());
        ScoreboardLayout selected = forced == null
                ? loaded.layouts().select(player, bedrock)
                : loaded.layouts().find(forced).orElse(null);
        ScoreboardSession session = sessions.get(player.getUniqueId());

        List<String> lines = new ArrayList<>();
        lines.add("Player: " + player.getName());
        lines.add("Preference: " + (isPlayerEnabled(player) ? "ON" : "OFF"));
        lines.add("Use permission: " + player.hasPermission(USE_PERMISSION));
        lines.add("Effective state: " + (isPlayerEffectivelyEnabled(player) ? "ON" : "OFF"));
        lines.add("Bedrock: " + bedrock + " (Floodgate API: " + bedrockDetector.isAvailable() + ")");
        lines.add("World: " + player.getWorld().getName());
        lines.add("Forced layout: " + (forced == null ? "none" : forced));
        lines.add("Selected layout: " + (selected == null ? "none" : selected.id()));
        lines.add("Active session: " + (session != null));
        lines.add("Java score numbers: hidden natively");
        lines.add("Bedrock clean-number pack: client-side deployment required");
        return lines;
    }

    public void handleQuit(Player player) {
        // Sessions are dropped without touching the player's board because the player is leaving;
        // the stored preference is kept.
        sessions.remove(player.getUniqueId());
        forcedLayouts.remove(player.getUniqueId());
    }

    public void shutdown() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // Iterates over a snapshot of the online players so the loop does not run on the live
        // collection while boards are being swapped.
        for (Player player : List.copyOf(Bukkit.getOnlinePlayers())) {
            release(player, true);
        }
        // Cleared after the releases so that sessions left for players who are no longer online
        // are dropped as well.
        sessions.clear();
        forcedLayouts.clear();
    }

    /**
     * The session is always removed. The previous board is restored only when both the argument
     * and the setting allow it, and only if the player still shows this session's board, so a
     * board set elsewhere is kept. Otherwise a player who still shows this session's board is
     * given the server's main scoreboard.
     */
    private void release(Player player, boolean restorePrevious) {
        ScoreboardSession session = sessions.remove(player.getUniqueId());
        if (session == null) {
            return;
        }
        ScoreboardSettings settings = configurationSupplier.get().settings();
        if (restorePrevious && settings.restorePreviousScoreboard()) {
            if (player.getScoreboard() == session.scoreboard()) {
                player.setScoreboard(session.previousScoreboard());
            }
            return;
        }
        if (player.getScoreboard() == session.scoreboard()) {
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        }
    }
}

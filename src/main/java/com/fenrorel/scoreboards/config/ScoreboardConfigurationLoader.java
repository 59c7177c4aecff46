/*
 * Parses config.yml and scoreboards.yml into a LoadedScoreboardConfiguration and rejects anything
 * invalid with IllegalArgumentException instead of falling back. load reads the scoreboards,
 * bedrock, preferences and messages keys from the plugin's current config. loadLayouts then
 * rereads scoreboards.yml from disk, normalizes and checks each layout, and finally checks the
 * default layout against the parsed set. Nothing is stored in this object, so a failed call leaves
 * the caller's previous snapshot untouched.
 */
package com.fenrorel.scoreboards.config;

import com.fenrorel.scoreboards.DratariaScoreboardsPlugin;
import com.fenrorel.scoreboards.layout.LayoutRegistry;
import com.fenrorel.scoreboards.layout.ScoreboardAudience;
import com.fenrorel.scoreboards.layout.ScoreboardLayout;
import com.fenrorel.scoreboards.render.ScoreboardRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ScoreboardConfigurationLoader {
    private final DratariaScoreboardsPlugin plugin;

    public ScoreboardConfigurationLoader(DratariaScoreboardsPlugin plugin) {
        this.plugin = plugin;
    }

    public LoadedScoreboardConfiguration load() {
        // getConfig returns Bukkit's in-memory copy, so a reload must call reloadConfig first to
        // see edits on disk.
        final FileConfiguration config = plugin.getConfig();
        final ConfigurationSection scoreboardSection = requireSection(config, "scoreboards");
        final boolean enabled = scoreboardSection.getBoolean("enabled", true);
        final long refreshTicks = scoreboardSection.getLong("refresh-ticks", 20L);
        // Bounds are inclusive: 5 and 1200 pass, while 4 or 1201 throw; at 20 ticks per second
        // that range is a quarter second up to one minute.
        if (refreshTicks < 5L || refreshTicks > 1_200L) {
            throw new IllegalArgumentException("scoreboards.refresh-ticks must be between 5 and 1200.");
        }
        // requireText rejects null or blank values and returns the trimmed text; loadLayouts later
        // lowercases this id before the lookup.
        final String defaultLayout = requireText(
                scoreboardSection.getString("default-layout"),
                "scoreboards.default-layout"
        );
        final boolean restorePrevious = scoreboardSection.getBoolean("restore-previous-scoreboard", true);
        final String website = requireText(scoreboardSection.getString("website"), "scoreboards.website");
        final boolean detectWithFloodgate = config.getBoolean("bedrock.detect-with-floodgate", true);
        final boolean persistPlayerToggle = config.getBoolean("preferences.persist-player-toggle", true);
        // LinkedHashMap keeps message keys in file order; only the top-level keys under messages
        // are read.
        final Map<String, String> messages = new LinkedHashMap<>();
        final ConfigurationSection messagesSection = requireSection(config, "messages");
        for (String key : messagesSection.getKeys(false)) {
            messages.put(key, messagesSection.getString(key, ""));
        }

        final ScoreboardSettings settings = new ScoreboardSettings(
                enabled,
                refreshTicks,
                defaultLayout,
                restorePrevious,
                website,
                detectWithFloodgate,
                persistPlayerToggle,
                messages
        );
        return new LoadedScoreboardConfiguration(settings, loadLayouts(defaultLayout));
    }

    private LayoutRegistry loadLayouts(String defaultLayoutId) {
        final File file = new File(plugin.getDataFolder(), "scoreboards.yml");
        final YamlConfiguration yaml = new YamlConfiguration();
        try {
            // The file is loaded fresh rather than through getConfig, so each load rereads it from
            // disk; read and syntax errors are rewrapped so callers only need to catch
            // RuntimeException.
            yaml.load(file);
        } catch (IOException | InvalidConfigurationException exception) {
            throw new IllegalArgumentException("Unable to read scoreboards.yml.", exception);
        }
        final ConfigurationSection layoutsSection = requireSection(yaml, "layouts");
        final Map<String, ScoreboardLayout> layouts = new LinkedHashMap<>();
        for (String rawId : layoutsSection.getKeys(false)) {
            final ConfigurationSection section = layoutsSection.getConfigurationSection(rawId);
            if (section == null) {
                throw new IllegalArgumentException("Layout " + rawId + " is not a configuration section.");
            }
            // Ids are trimmed and lowercased, so the keys "Lobby" and "lobby " collide and are
            // rejected as duplicates rather than one silently replacing the other.
            final String id = rawId.trim().toLowerCase(Locale.ROOT);
            if (id.isEmpty() || layouts.containsKey(id)) {
                throw new IllegalArgumentException("Invalid or duplicate layout id: " + rawId);
            }
            final boolean layoutEnabled = section.getBoolean("enabled", true);
            final int priority = section.getInt("priority", 0);
            // Audience defaults to ANY when the key is absent; ScoreboardAudience decides how
            // other values parse.
            final ScoreboardAudience audience = ScoreboardAudience.parse(section.getString("audience", "ANY"));
            final String title = requireText(section.getString("title"), "layouts." + id + ".title");
            final List<String> worlds = new ArrayList<>();
            // Blank world entries are dropped, so a list holding only blanks counts as empty,
            // which the default-layout check treats as unrestricted.
            for (String world : section.getStringList("worlds")) {
                final String trimmed = world.trim();
                if (!trimmed.isEmpty()) worlds.add(trimmed);
            }
            final String permission = section.getString("permission", "").trim();
            // A layout must have between 1 and ScoreboardRenderer.MAX_LINES lines inclusive.
            final List<String> lines = section.getStringList("lines");
            if (lines.isEmpty()) {
                throw new IllegalArgumentException("Layout " + id + " must contain at least one line.");
            }
            if (lines.size() > ScoreboardRenderer.MAX_LINES) {
                throw new IllegalArgumentException("Layout " + id + " has more than 15 sidebar lines.");
            }
            // List.copyOf gives the layout unmodifiable lists, so later changes to these local
            // lists cannot reach it.
            layouts.put(id, new ScoreboardLayout(
                    id,
                    layoutEnabled,
                    priority,
                    audience,
                    title,
                    List.copyOf(worlds),
                    permission,
                    List.copyOf(lines)
            ));
        }
        // This check runs only after every layout is parsed, since the default may appear anywhere
        // in the file. The default must be enabled and carry no audience, world or permission
        // limits.
        final String normalizedDefault = defaultLayoutId.toLowerCase(Locale.ROOT);
        final ScoreboardLayout defaultLayout = layouts.get(normalizedDefault);
        if (defaultLayout == null || !defaultLayout.enabled()) {
            throw new IllegalArgumentException("Configured default layout does not exist or is disabled: " + defaultLayoutId);
        }
        if (defaultLayout.audience() != ScoreboardAudience.ANY
                || !defaultLayout.worlds().isEmpty()
                || !defaultLayout.permission().isBlank()) {
            throw new IllegalArgumentException(
                    "The default layout must use audience ANY with no world or permission restrictions."
            );
        }
        return new LayoutRegistry(layouts, normalizedDefault);
    }

    /**
     * Both helpers turn a missing value into an IllegalArgumentException naming its config path,
     * for example "Missing configuration section: messages".
     */
    private static ConfigurationSection requireSection(ConfigurationSection parent, String path) {
        final ConfigurationSection section = parent.getConfigurationSection(path);
        if (section == null) throw new IllegalArgumentException("Missing configuration section: " + path);
        return section;
    }

    private static String requireText(String value, String path) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Missing required text value: " + path);
        }
        return value.trim();
    }
}

package com.fenrorel.scoreboards.preference;

import com.fenrorel.scoreboards.DratariaScoreboardsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Each player's sidebar toggle, on until the player turns it off. While persistence is on, every
 * change is written to preferences.yml at once; while it is off, toggles live in memory only.
 */
public final class PlayerPreferenceStore {
    private final DratariaScoreboardsPlugin plugin;
    private final File file;
    private final Map<UUID, Boolean> toggles = new HashMap<>();
    private boolean persistenceEnabled;

    public PlayerPreferenceStore(DratariaScoreboardsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "preferences.yml");
    }

    public void initialize(boolean persist) {
        setPersistenceEnabled(persist);
    }

    /**
     * Turning persistence on reads the saved toggles; a toggle already changed in memory wins.
     */
    public void setPersistenceEnabled(boolean enabled) {
        if (enabled && !persistenceEnabled) {
            final YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
            for (String key : saved.getKeys(false)) {
                toggles.putIfAbsent(UUID.fromString(key), saved.getBoolean(key, true));
            }
        }
        persistenceEnabled = enabled;
    }

    public boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }

    public boolean isEnabled(UUID playerId) {
        return toggles.getOrDefault(playerId, true);
    }

    public void setEnabled(UUID playerId, boolean enabled) {
        toggles.put(playerId, enabled);
        if (!persistenceEnabled) return;
        final YamlConfiguration yaml = new YamlConfiguration();
        toggles.forEach((id, value) -> yaml.set(id.toString(), value));
        try {
            yaml.save(file);
        } catch (IOException exception) {
            plugin.getLogger().log(Level.WARNING, "Unable to save player toggles to " + file.getName(), exception);
        }
    }
}

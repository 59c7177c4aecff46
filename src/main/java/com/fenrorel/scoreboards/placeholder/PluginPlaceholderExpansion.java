/*
 * A PlaceholderAPI expansion that serves answers from a periodically rebuilt snapshot instead of
 * computing values on each request. start builds the snapshot at once and schedules rebuilds. Each
 * rebuild gathers global values by applying the function to null, then offline values, then each
 * online player's values, and swaps them in together. onRequest only reads the snapshot, and close
 * stops the timer, empties the snapshot and unregisters.
 */
package com.fenrorel.scoreboards.placeholder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginPlaceholderExpansion extends PlaceholderExpansion {
    private final JavaPlugin plugin;
    private final Function<Player, Map<String, String>> values;
    private final Supplier<Map<UUID, Map<String, String>>> offlineValues;
    private final String identifier;
    private final PlaceholderSnapshot snapshot;
    private BukkitTask task;
    private boolean warned;

    public PluginPlaceholderExpansion(
            JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys,
            Supplier<Map<UUID, Map<String, String>>> offlineValues) {
        this.plugin = plugin;
        this.values = values;
        this.identifier = identifier;
        this.snapshot = new PlaceholderSnapshot(keys);
        this.offlineValues = offlineValues;
    }

    @Override public @NotNull String getIdentifier() { return identifier; }
    @Override public @NotNull String getAuthor() { return "Example Studio"; }
    @Override public @NotNull String getVersion() { return plugin.getPluginMeta().getVersion(); }
    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override public boolean persist() { return true; }

    public void start() {
        refresh();
        // The first rerun comes after 1 tick and the rest every 100 ticks, which is five seconds
        // at the normal 20 ticks per second.
        task = plugin.getServer().getScheduler().runTaskTimer(
                plugin, this::refresh, 1L, 100L);
    }

    private void refresh() {
        try {
            Map<String, String> global = Map.copyOf(values.apply(null));
            Map<UUID, Map<String, String>> players = new HashMap<>();
            offlineValues.get().forEach((id, data) -> players.put(id, Map.copyOf(data)));
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                try {
                    // Online values are put after offline ones, so they replace an offline entry
                    // for the same UUID.
                    players.put(player.getUniqueId(), Map.copyOf(values.apply(player)));
                } catch (RuntimeException ignored) {
                    // A player whose values fail is left out of the snapshot.
                }
            }
            snapshot.replace(global, players);
            warned = false;
        } catch (RuntimeException failure) {
            // Any failure outside a single player, including a null value rejected by Map.copyOf,
            // empties the snapshot so that known keys resolve to empty strings. warned limits
            // logging to once per run of failures, and the next success resets it.
            snapshot.clear();
            if (!warned) plugin.getLogger().warning("Placeholder snapshot unavailable: " + identifier);
            warned = true;
        }
    }

    @Override public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        return snapshot.lookup(player == null ? null : player.getUniqueId(), params);
    }

    public void close() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        snapshot.clear();
        unregister();
    }
}

/*
 * Detects whether a player joined through Floodgate by reaching the Floodgate API through
 * reflection, so this class needs no compile-time Floodgate dependency. configure looks up the API
 * instance and its isFloodgatePlayer method and caches them. isBedrock and isAvailable then read
 * that cached state, and both report false until a configure call with detection enabled has
 * succeeded.
 */
package com.fenrorel.scoreboards.platform;

import com.fenrorel.scoreboards.DratariaScoreboardsPlugin;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class BedrockDetector {
    private final DratariaScoreboardsPlugin plugin;
    private boolean enabled;
    private Object floodgateApi;
    private Method isFloodgatePlayerMethod;

    public BedrockDetector(DratariaScoreboardsPlugin plugin) {
        this.plugin = plugin;
    }

    public void configure(boolean enabled) {
        this.enabled = enabled;
        // Both handles are cleared before any check, so a later call that disables detection or
        // fails to reach the API leaves no handle from an earlier call.
        this.floodgateApi = null;
        this.isFloodgatePlayerMethod = null;

        if (!enabled) {
            return;
        }

        Plugin floodgate = plugin.getServer().getPluginManager().getPlugin("floodgate");
        if (floodgate == null || !floodgate.isEnabled()) {
            return;
        }

        try {
            // The class is loaded through Floodgate's own class loader, because this plugin's
            // loader is not assumed to see Floodgate's classes.
            Class<?> apiClass = Class.forName(
                    "org.geysermc.floodgate.api.FloodgateApi",
                    true,
                    floodgate.getClass().getClassLoader()
            );
            Object api = apiClass.getMethod("getInstance").invoke(null);
            Method detector = apiClass.getMethod("isFloodgatePlayer", UUID.class);
            this.floodgateApi = api;
            this.isFloodgatePlayerMethod = detector;
        } catch (ReflectiveOperationException exception) {
            plugin.getLogger().warning("Floodgate is installed but its API could not be initialized. Bedrock-specific layouts are disabled.");
        }
    }

    public boolean isBedrock(Player player) {
        // Without a resolved API every player counts as non-Bedrock, so callers fall back to the
        // Java layouts.
        if (!enabled || floodgateApi == null || isFloodgatePlayerMethod == null) {
            return false;
        }

        try {
            // Boolean.TRUE.equals turns a null or non-Boolean result into false, and a reflective
            // failure below also yields false instead of interrupting the refresh.
            return Boolean.TRUE.equals(isFloodgatePlayerMethod.invoke(floodgateApi, player.getUniqueId()));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    public boolean isAvailable() {
        return enabled && floodgateApi != null && isFloodgatePlayerMethod != null;
    }
}

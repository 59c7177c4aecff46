// Stand-in for Floodgate's API: answers from the floodgate stand-in plugin.
package org.geysermc.floodgate.api;

import java.util.UUID;

import org.bukkit.Bukkit;

import standin.FloodgatePlugin;

public final class FloodgateApi {
    private static final FloodgateApi INSTANCE = new FloodgateApi();

    private FloodgateApi() {
    }

    public static FloodgateApi getInstance() {
        return INSTANCE;
    }

    /** True for a player who joined through the floodgate stand-in while it was enabled. */
    public boolean isFloodgatePlayer(UUID uuid) {
        return Bukkit.getServer().getPluginManager().getPlugin("floodgate") instanceof FloodgatePlugin floodgate
                && floodgate.isEnabled() && floodgate.isBedrock(uuid);
    }
}

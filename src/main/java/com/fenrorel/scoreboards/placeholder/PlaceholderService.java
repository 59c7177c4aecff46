/*
 * Turns a line template into text, and then into a component, for one player. Built-in %...%
 * tokens are replaced first. The result is then passed to PlaceholderAPI through reflection, but
 * only if PlaceholderAPI was usable when this service was constructed. render parses the final
 * string as MiniMessage. Because of the reflection, this class has no compile-time reference to
 * PlaceholderAPI.
 */
package com.fenrorel.scoreboards.placeholder;

import com.fenrorel.scoreboards.DratariaScoreboardsPlugin;
import com.fenrorel.scoreboards.config.ScoreboardSettings;

import java.lang.reflect.Method;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class PlaceholderService {
    private final DratariaScoreboardsPlugin plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    /**
     * The static setPlaceholders method, or null when PlaceholderAPI was missing, disabled or not
     * loadable at construction; it is looked up only once.
     */
    private Method placeholderApiMethod;

    public PlaceholderService(DratariaScoreboardsPlugin plugin) {
        this.plugin = plugin;
        initializePlaceholderApi();
    }

    public Component render(Player player, String template, ScoreboardSettings settings, boolean bedrock) {
        String resolved = resolve(player, template, settings, bedrock);
        try {
            // If MiniMessage parsing throws, the resolved string is shown as plain text so the
            // line is not lost.
            return miniMessage.deserialize(resolved);
        } catch (RuntimeException exception) {
            return Component.text(resolved);
        }
    }

    public String resolve(Player player,
                          String template,
                          ScoreboardSettings settings,
                          boolean bedrock) {
        // Tokens are plain text replacements, so %ping% and %player_ping% both give the player's
        // ping, and %bedrock% becomes true or false.
        String resolved = template
                .replace("%player_name%", player.getName())
                .replace("%player_uuid%", player.getUniqueId().toString())
                .replace("%world%", player.getWorld().getName())
                .replace("%server_online%", Integer.toString(Bukkit.getOnlinePlayers().size()))
                .replace("%server_max_players%", Integer.toString(Bukkit.getMaxPlayers()))
                .replace("%player_ping%", Integer.toString(player.getPing()))
                .replace("%ping%", Integer.toString(player.getPing()))
                .replace("%website%", settings.website())
                .replace("%bedrock%", Boolean.toString(bedrock));

        if (placeholderApiMethod != null) {
            try {
                // Invoked on the already resolved string, so built-in tokens win over
                // PlaceholderAPI tokens of the same name. A non-String result leaves the text
                // unchanged, and a failing call is logged only at fine level.
                Object output = placeholderApiMethod.invoke(null, player, resolved);
                if (output instanceof String value) resolved = value;
            } catch (ReflectiveOperationException exception) {
                plugin.getLogger().fine("PlaceholderAPI resolution failed for " + player.getName());
            }
        }
        return resolved;
    }

    private void initializePlaceholderApi() {
        Plugin placeholderApi = plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI");
        if (placeholderApi == null || !placeholderApi.isEnabled()) return;
        try {
            // The class is loaded through PlaceholderAPI's own class loader.
            Class<?> apiClass = Class.forName("me.clip.placeholderapi.PlaceholderAPI", true,
                    placeholderApi.getClass().getClassLoader());
            placeholderApiMethod = apiClass.getMethod("setPlaceholders", OfflinePlayer.class, String.class);
        } catch (ReflectiveOperationException exception) {
            plugin.getLogger().warning(
                    "PlaceholderAPI is installed but its API could not be initialized. "
                            + "Built-in placeholders remain available.");
        }
    }
}

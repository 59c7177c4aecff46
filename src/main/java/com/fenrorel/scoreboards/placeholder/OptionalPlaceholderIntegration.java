/*
 * Attaches a PlaceholderAPI expansion for this plugin whenever PlaceholderAPI is enabled and the
 * config allows it, and detaches it when PlaceholderAPI is disabled. start registers the instance
 * as a listener and makes a first attempt; later enable and disable events for PlaceholderAPI
 * retry or tear down the expansion. The registered flag and the unregister action are shared
 * state: a successful registration sets both, and disconnect resets them. The returned Runnable is
 * the shutdown handle, which disconnects and removes this listener.
 */
package com.fenrorel.scoreboards.placeholder;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class OptionalPlaceholderIntegration implements Listener, Runnable {
    private final JavaPlugin plugin;
    private final Function<Player, Map<String, String>> values;
    private final Supplier<Map<UUID, Map<String, String>>> offlineValues;
    private final String identifier;
    private final Set<String> keys;
    /**
     * The action that closes the current expansion; it is a no-op while nothing is registered.
     */
    private Runnable unregister = () -> {
    };
    private boolean registered;

    private OptionalPlaceholderIntegration(JavaPlugin plugin,
                                           Function<Player, Map<String, String>> values,
                                           String identifier,
                                           Set<String> keys,
                                           Supplier<Map<UUID, Map<String, String>>> offlineValues) {
        this.plugin = plugin;
        this.values = values;
        this.identifier = identifier;
        this.keys = keys;
        this.offlineValues = offlineValues;
    }

    /**
     * Convenience form with no offline values, passing a supplier of an empty map.
     */
    public static Runnable start(JavaPlugin plugin,
                                 Function<Player, Map<String, String>> values,
                                 String identifier,
                                 Set<String> keys) {
        return start(plugin, values, identifier, keys, Map::of);
    }

    public static Runnable start(JavaPlugin plugin,
                                 Function<Player, Map<String, String>> values,
                                 String identifier,
                                 Set<String> keys,
                                 Supplier<Map<UUID, Map<String, String>>> offlineValues) {
        OptionalPlaceholderIntegration integration =
                new OptionalPlaceholderIntegration(plugin, values, identifier, keys, offlineValues);
        // The listener is registered before the first attempt, so a PlaceholderAPI that enables
        // later still triggers registration.
        plugin.getServer().getPluginManager().registerEvents(integration, plugin);
        integration.registerIfAvailable();
        return integration;
    }

    @EventHandler
    public void onEnable(PluginEnableEvent event) {
        if (event.getPlugin().getName().equals("PlaceholderAPI")) registerIfAvailable();
    }

    @EventHandler
    public void onDisable(PluginDisableEvent event) {
        if (event.getPlugin().getName().equals("PlaceholderAPI")) disconnect();
    }

    private void registerIfAvailable() {
        // Returns early when already registered, so a repeated enable event does not add a second
        // expansion. It also returns early when this plugin is disabled, when
        // integrations.placeholderapi.enabled is false (it defaults to true), or when
        // PlaceholderAPI is not enabled.
        if (registered || !plugin.isEnabled()
                || !plugin.getConfig().getBoolean("integrations.placeholderapi.enabled", true)
                || !plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) return;
        try {
            PluginPlaceholderExpansion expansion =
                    new PluginPlaceholderExpansion(plugin, values, identifier, keys, offlineValues);
            // After a refused registration the flag stays false, so the next PlaceholderAPI enable
            // event tries again.
            if (!expansion.register()) {
                plugin.getLogger().warning("PlaceholderAPI namespace could not register: " + identifier);
                return;
            }
            unregister = expansion::close;
            registered = true;
            expansion.start();
            plugin.getLogger().info("PlaceholderAPI expansion registered: " + identifier);
        } catch (RuntimeException | LinkageError failure) {
            // Reached when, for example, PlaceholderAPI classes are missing at runtime and a
            // LinkageError such as NoClassDefFoundError is thrown; disconnect then closes anything
            // already set up, such as an expansion whose start failed.
            disconnect();
            plugin.getLogger().warning("Optional PlaceholderAPI integration unavailable: "
                    + failure.getClass().getSimpleName());
        }
    }

    private void disconnect() {
        try {
            unregister.run();
        } catch (RuntimeException | LinkageError ignored) {
            // Unregistering is best effort.
        }
        // Resetting to a no-op makes a second disconnect do nothing.
        unregister = () -> {
        };
        registered = false;
    }

    @Override
    public void run() {
        disconnect();
        HandlerList.unregisterAll(this);
    }
}

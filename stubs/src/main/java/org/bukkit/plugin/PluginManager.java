// Stand-in for Paper's PluginManager: the loaded plugins, their listeners, commands and permission
// defaults.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
    }

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /** Adds a created plugin with the commands and permission defaults of its plugin.yml. */
    public void addPlugin(JavaPlugin plugin, List<String> commandNames, Map<String, String> defaults) {
        plugins.put(plugin.getName(), plugin);
        for (String name : commandNames) commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name, plugin));
        permissionDefaults.putAll(defaults);
    }

    public List<JavaPlugin> getPlugins() {
        return List.copyOf(plugins.values());
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        final Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** What a player has for a node nobody set on them: the plugin.yml default, else op only. */
    public boolean permissionDefault(String node, boolean op) {
        // Only "true", "false" and "not op" are told apart here, and every other value, such as
        // "notop" or "!op", acts as op. Paper reads those spellings as not op.
        return switch (permissionDefaults.getOrDefault(node, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here, so a non-public handler declared in the listener
        // class is skipped, while Paper also registers it.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler((JavaPlugin) plugin, listener, method));
            }
        }
    }

    public void unregisterEvents(Listener listener) {
        handlers.removeIf(handler -> handler.listener() == listener);
    }

    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException exception) {
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass "
                        + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    /** Marks the plugin enabled before onEnable runs, as Paper does. */
    public void enablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) return;
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (RuntimeException | LinkageError exception) {
            plugin.getLogger().log(Level.SEVERE, "Error while enabling " + plugin.getName(), exception);
            disablePlugin(plugin);
            return;
        }
        if (plugin.isEnabled()) callEvent(new PluginEnableEvent(plugin));
    }

    public void disablePlugin(Plugin plugin) {
        final JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (!javaPlugin.isEnabled()) return;
        javaPlugin.setEnabled(false);
        try {
            javaPlugin.onDisable();
        } catch (RuntimeException | LinkageError exception) {
            javaPlugin.getLogger().log(Level.SEVERE, "Error while disabling " + plugin.getName(), exception);
        }
        Bukkit.getServer().getScheduler().cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
        callEvent(new PluginDisableEvent(plugin));
    }
}

// Stand-in for the PlaceholderAPI plugin: holds the registered expansions while it is enabled.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderApiPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    /** The running server's PlaceholderAPI when it is enabled, else null. */
    public static PlaceholderApiPlugin enabled() {
        return Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderApiPlugin api
                && api.isEnabled() ? api : null;
    }

    public boolean register(PlaceholderExpansion expansion) {
        return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
    }

    public boolean unregister(PlaceholderExpansion expansion) {
        return expansions.remove(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
    }

    public PlaceholderExpansion expansion(String identifier) {
        return expansions.get(identifier.toLowerCase(Locale.ROOT));
    }

    @Override
    public void onDisable() {
        expansions.clear();
    }
}

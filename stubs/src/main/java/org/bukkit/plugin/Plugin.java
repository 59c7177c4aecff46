// Stand-in for Paper's Plugin: what the plugin asks of another plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}

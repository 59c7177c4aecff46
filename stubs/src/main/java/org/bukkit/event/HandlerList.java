// Stand-in for Paper's HandlerList: drops a listener from the running server.
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(Listener listener) {
        Bukkit.getServer().getPluginManager().unregisterEvents(listener);
    }
}

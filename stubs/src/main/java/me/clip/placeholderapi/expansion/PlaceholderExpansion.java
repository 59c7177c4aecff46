// Stand-in for PlaceholderAPI's PlaceholderExpansion: registers with the PlaceholderAPI stand-in
// plugin under its identifier.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;

import standin.PlaceholderApiPlugin;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public abstract String onRequest(OfflinePlayer player, String params);

    /** False when PlaceholderAPI is not enabled or the identifier is taken. */
    public boolean register() {
        final PlaceholderApiPlugin api = PlaceholderApiPlugin.enabled();
        return api != null && api.register(this);
    }

    public boolean unregister() {
        final PlaceholderApiPlugin api = PlaceholderApiPlugin.enabled();
        return api != null && api.unregister(this);
    }
}

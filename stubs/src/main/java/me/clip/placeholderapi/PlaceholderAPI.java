// Stand-in for PlaceholderAPI's static entry point.
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

import standin.PlaceholderApiPlugin;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%\\s]+)%");

    private PlaceholderAPI() {
    }

    /** Replaces each %identifier_params% with its expansion's answer; unknown or null ones stay as written. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        final PlaceholderApiPlugin api = PlaceholderApiPlugin.enabled();
        if (api == null) return text;
        final Matcher matcher = PLACEHOLDER.matcher(text);
        final StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            final PlaceholderExpansion expansion = api.expansion(matcher.group(1));
            final String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(out).toString();
    }
}

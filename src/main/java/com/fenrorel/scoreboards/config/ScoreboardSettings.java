package com.fenrorel.scoreboards.config;

import java.util.Map;

/**
 * The values read from config.yml; messages are MiniMessage texts by key.
 */
public record ScoreboardSettings(boolean enabled,
                                 long refreshTicks,
                                 String defaultLayout,
                                 boolean restorePreviousScoreboard,
                                 String website,
                                 boolean detectWithFloodgate,
                                 boolean persistPlayerToggle,
                                 Map<String, String> messages) {
    /**
     * The copy keeps later changes by the caller out.
     */
    public ScoreboardSettings {
        messages = Map.copyOf(messages);
    }

    /**
     * An absent key gives an empty string.
     */
    public String message(String key) {
        return messages.getOrDefault(key, "");
    }
}

/*
 * An immutable description of one scoreboard layout, plus the test that decides whether it applies
 * to a player by checking enabled state, client audience, world and permission in that order.
 */
package com.fenrorel.scoreboards.layout;

import java.util.List;

import org.bukkit.entity.Player;

public record ScoreboardLayout(String id,
                               boolean enabled,
                               int priority,
                               ScoreboardAudience audience,
                               String title,
                               List<String> worlds,
                               String permission,
                               List<String> lines) {
    /**
     * Copies the lists so later changes to the caller's lists do not reach the layout; List.copyOf
     * rejects null lists and null entries.
     */
    public ScoreboardLayout {
        worlds = List.copyOf(worlds);
        lines = List.copyOf(lines);
    }

    public boolean matches(Player player, boolean bedrock) {
        if (!enabled || !audience.matches(bedrock)) return false;
        // An empty world list means any world; names are compared ignoring case.
        if (!worlds.isEmpty()) {
            String currentWorld = player.getWorld().getName();
            boolean worldMatched = worlds.stream().anyMatch(world -> world.equalsIgnoreCase(currentWorld));
            if (!worldMatched) return false;
        }
        return permission.isBlank() || player.hasPermission(permission);
    }
}

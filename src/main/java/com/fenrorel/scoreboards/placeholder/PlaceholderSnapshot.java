/*
 * Holds cached placeholder values, both global and per player, and answers lookups without calling
 * the producers. All values live in one immutable State swapped through a volatile field, so a
 * reader sees either the whole old set or the whole new set.
 */
package com.fenrorel.scoreboards.placeholder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlaceholderSnapshot {
    private final Set<String> keys;
    private volatile State current = new State(Map.of(), Map.of());

    public PlaceholderSnapshot(Set<String> keys) {
        this.keys = Set.copyOf(keys);
    }

    public void replace(Map<String, String> global, Map<UUID, Map<String, String>> players) {
        Map<UUID, Map<String, String>> frozen = new HashMap<>();
        players.forEach((id, values) -> frozen.put(id, Map.copyOf(values)));
        current = new State(Map.copyOf(global), Map.copyOf(frozen));
    }

    public String lookup(UUID playerId, String identifier) {
        if (identifier == null) return null;
        String key = identifier.toLowerCase(Locale.ROOT);
        // The identifier is lower-cased before matching, and unknown keys give null. A known key
        // takes the player's value first, then the global value, then an empty string; for
        // example, Kills becomes kills, and with no player value but a global value of 3 the
        // result is 3.
        if (!keys.contains(key)) return null;
        State state = current;
        if (playerId != null) {
            String value = state.players().getOrDefault(playerId, Map.of()).get(key);
            if (value != null) return value;
        }
        return state.global().getOrDefault(key, "");
    }

    public void clear() {
        current = new State(Map.of(), Map.of());
    }

    private record State(Map<String, String> global, Map<UUID, Map<String, String>> players) {
    }
}

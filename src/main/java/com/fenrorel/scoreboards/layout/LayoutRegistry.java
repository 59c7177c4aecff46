/*
 * Holds the configured scoreboard layouts and picks one per player. Layouts are tried from highest
 * priority down, with ties broken by id, and the first whose matches check passes wins; otherwise
 * the default id is used. Lookup by id and a sorted id list serve other callers.
 */
package com.fenrorel.scoreboards.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;

public final class LayoutRegistry {
    private final Map<String, ScoreboardLayout> byId;
    private final List<ScoreboardLayout> selectionOrder;
    private final String defaultLayoutId;

    public LayoutRegistry(Map<String, ScoreboardLayout> layouts, String defaultLayoutId) {
        this.byId = Map.copyOf(new LinkedHashMap<>(layouts));
        this.defaultLayoutId = defaultLayoutId;
        List<ScoreboardLayout> ordered = new ArrayList<>(layouts.values());
        // Sorts by descending priority, then ascending id; for example, priorities 10, 5 and 5
        // with ids b and a give 10, then a, then b.
        ordered.sort(Comparator.comparingInt(ScoreboardLayout::priority).reversed()
                .thenComparing(ScoreboardLayout::id));
        this.selectionOrder = List.copyOf(ordered);
    }

    public ScoreboardLayout select(Player player, boolean bedrock) {
        for (ScoreboardLayout layout : selectionOrder) {
            if (layout.matches(player, bedrock)) return layout;
        }
        // Returns null when the default id is not a key of the map.
        return byId.get(defaultLayoutId);
    }

    public Optional<ScoreboardLayout> find(String id) {
        if (id == null) return Optional.empty();
        return Optional.ofNullable(byId.get(id.toLowerCase(Locale.ROOT)));
    }

    public Collection<String> ids() {
        return byId.keySet().stream().sorted().toList();
    }
}

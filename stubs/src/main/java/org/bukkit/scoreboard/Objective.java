// Stand-in for Paper's Objective: a display name, a slot, a number format and scores by entry.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public final class Objective {
    private final Scoreboard scoreboard;
    private final Map<String, Score> scores = new LinkedHashMap<>();
    private Component displayName;
    private DisplaySlot displaySlot;
    private NumberFormat numberFormat;

    Objective(Scoreboard scoreboard, Component displayName) {
        this.scoreboard = scoreboard;
        this.displayName = displayName;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        if (slot != null) scoreboard.clearSlot(slot);
        this.displaySlot = slot;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public void numberFormat(NumberFormat format) {
        this.numberFormat = format;
    }

    public Score getScore(String entry) {
        // Just asking for a score creates the entry with 0, so it shows on the sidebar. Paper adds
        // an entry only once a score is set.
        return scores.computeIfAbsent(entry, Score::new);
    }

    /** The entries that hold a score. */
    public Map<String, Score> getScores() {
        return Map.copyOf(scores);
    }

    void resetScore(String entry) {
        scores.remove(entry);
    }
}

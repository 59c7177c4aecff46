/*
 * Holds one player's sidebar state between renders: the board and objective built by the renderer,
 * the board the player had before, and the teams and entries paired by index, so team i owns entry
 * i. Only layoutId changes after construction; it stays empty until the first render.
 */
package com.fenrorel.scoreboards.render;

import java.util.List;

import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class ScoreboardSession {
    private final Scoreboard scoreboard;
    /**
     * Kept so that release can put this board back on the player when restoring is allowed.
     */
    private final Scoreboard previousScoreboard;
    private final Objective objective;
    private final List<Team> teams;
    private final List<String> entries;
    private String layoutId = "";

    public ScoreboardSession(
            Scoreboard scoreboard,
            Scoreboard previousScoreboard,
            Objective objective,
            List<Team> teams,
            List<String> entries
    ) {
        this.scoreboard = scoreboard;
        this.previousScoreboard = previousScoreboard;
        this.objective = objective;
        // Copying makes both lists unmodifiable and detached from the caller's lists, so the index
        // pairing between teams and entries cannot shift later.
        this.teams = List.copyOf(teams);
        this.entries = List.copyOf(entries);
    }

    public Scoreboard scoreboard() {
        return scoreboard;
    }

    public Scoreboard previousScoreboard() {
        return previousScoreboard;
    }

    public Objective objective() {
        return objective;
    }

    public List<Team> teams() {
        return teams;
    }

    public List<String> entries() {
        return entries;
    }

    public String layoutId() {
        return layoutId;
    }

    public void layoutId(String layoutId) {
        this.layoutId = layoutId;
    }
}

// Stand-in for Paper's ScoreboardManager: the main scoreboard and new ones.
package org.bukkit.scoreboard;

public final class ScoreboardManager {
    private final Scoreboard mainScoreboard = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }

    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}

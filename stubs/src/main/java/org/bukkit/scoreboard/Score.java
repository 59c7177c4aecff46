// Stand-in for Paper's Score: one entry's number and its own number format.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

public final class Score {
    private final String entry;
    private int score;
    private NumberFormat numberFormat;

    Score(String entry) {
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    /**
     * Bukkit throws IllegalStateException once the objective is unregistered; this stub never
     * checks.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public void numberFormat(NumberFormat format) {
        this.numberFormat = format;
    }
}

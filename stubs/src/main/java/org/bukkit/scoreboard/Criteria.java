// Stand-in for Paper's Criteria: only the dummy criterion, whose scores the plugin sets itself.
package org.bukkit.scoreboard;

public final class Criteria {
    public static final Criteria DUMMY = new Criteria();

    private Criteria() {
    }
}

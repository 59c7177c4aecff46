// Stand-in for Paper's Scoreboard: objectives by name and slot, and teams.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public final class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("Objective " + name + " already exists");
        // The criteria argument is ignored, so every objective acts as a dummy one.
        final Objective objective = new Objective(this, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null);
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team " + name + " already exists");
        final Team team = new Team();
        teams.put(name, team);
        return team;
    }

    public Team getEntryTeam(String entry) {
        return teams.values().stream().filter(team -> team.hasEntry(entry)).findFirst().orElse(null);
    }

    public void resetScores(String entry) {
        objectives.values().forEach(objective -> objective.resetScore(entry));
    }

    /** A slot shows one objective at a time. */
    void clearSlot(DisplaySlot slot) {
        objectives.values().forEach(objective -> {
            if (objective.getDisplaySlot() == slot) objective.setDisplaySlot(null);
        });
    }
}

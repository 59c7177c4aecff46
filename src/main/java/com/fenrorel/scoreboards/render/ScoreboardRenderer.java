/*
 * Builds and updates a per-player sidebar of up to fifteen lines. createSession registers one
 * dummy sidebar objective and fifteen teams, each owning one distinct colour-code entry. render
 * writes each line's text into the matching team's prefix and gives that entry a score so the
 * lines appear in order. Unused slots have their scores reset. Title and line text come from
 * PlaceholderService, and every number format is set blank so Java clients show no score numbers.
 */
package com.fenrorel.scoreboards.render;

import com.fenrorel.scoreboards.config.ScoreboardSettings;
import com.fenrorel.scoreboards.layout.ScoreboardLayout;
import com.fenrorel.scoreboards.placeholder.PlaceholderService;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class ScoreboardRenderer {
    /**
     * Besides capping the sidebar, this bounds the index into UNIQUE_ENTRIES, which holds exactly
     * fifteen codes, so a larger value would make createSession fail on get(index).
     */
    public static final int MAX_LINES = 15;
    /**
     * Each entry is a bare colour code that shows no text, so a line's visible text comes only
     * from its team prefix, while the codes stay distinct so every line has its own score row.
     */
    private static final List<String> UNIQUE_ENTRIES = List.of(
            ChatColor.BLACK.toString(),
            ChatColor.DARK_BLUE.toString(),
            ChatColor.DARK_GREEN.toString(),
            ChatColor.DARK_AQUA.toString(),
            ChatColor.DARK_RED.toString(),
            ChatColor.DARK_PURPLE.toString(),
            ChatColor.GOLD.toString(),
            ChatColor.GRAY.toString(),
            ChatColor.DARK_GRAY.toString(),
            ChatColor.BLUE.toString(),
            ChatColor.GREEN.toString(),
            ChatColor.AQUA.toString(),
            ChatColor.RED.toString(),
            ChatColor.LIGHT_PURPLE.toString(),
            ChatColor.YELLOW.toString()
    );

    private final PlaceholderService placeholderService;

    public ScoreboardRenderer(PlaceholderService placeholderService) {
        this.placeholderService = placeholderService;
    }

    public ScoreboardSession createSession(Scoreboard previousScoreboard) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        // The title starts empty and is filled in by render.
        Objective objective = scoreboard.registerNewObjective("drataria_sidebar", Criteria.DUMMY, Component.empty());
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.numberFormat(NumberFormat.blank());

        List<Team> teams = new ArrayList<>(MAX_LINES);
        List<String> entries = new ArrayList<>(MAX_LINES);
        for (int index = 0; index < MAX_LINES; index++) {
            String entry = UNIQUE_ENTRIES.get(index);
            Team team = scoreboard.registerNewTeam("dsb_line_" + index);
            team.addEntry(entry);
            team.prefix(Component.empty());
            teams.add(team);
            entries.add(entry);
        }
        return new ScoreboardSession(scoreboard, previousScoreboard, objective, teams, entries);
    }

    public void render(
            ScoreboardSession session,
            Player player,
            ScoreboardLayout layout,
            ScoreboardSettings settings,
            boolean bedrock
    ) {
        Objective objective = session.objective();
        objective.numberFormat(NumberFormat.blank());
        objective.displayName(placeholderService.render(player, layout.title(), settings, bedrock));

        List<String> lines = layout.lines();
        // All fifteen slots are visited on every render, so lines left over from a longer previous
        // layout are cleared; layout lines past the fifteenth are never drawn.
        for (int index = 0; index < MAX_LINES; index++) {
            String entry = session.entries().get(index);
            Team team = session.teams().get(index);
            if (index < lines.size()) {
                team.prefix(placeholderService.render(player, lines.get(index), settings, bedrock));
                Score score = objective.getScore(entry);
                // Scores count down because the sidebar lists higher scores first; with three
                // lines, index 0 gets 3, index 1 gets 2 and index 2 gets 1, which keeps the layout
                // order top to bottom.
                score.setScore(lines.size() - index);
                score.numberFormat(NumberFormat.blank());
            } else {
                // Resetting the score removes the slot from the sidebar, and the prefix is emptied
                // so the team carries no old text.
                session.scoreboard().resetScores(entry);
                team.prefix(Component.empty());
            }
        }
        // Records which layout was drawn last on this session.
        session.layoutId(layout.id());
    }
}

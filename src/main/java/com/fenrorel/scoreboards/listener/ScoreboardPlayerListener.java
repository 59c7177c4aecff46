/*
 * Keeps each player's scoreboard in step with the player's lifecycle by forwarding join, world
 * change and quit events to the scoreboard service.
 */
package com.fenrorel.scoreboards.listener;

import com.fenrorel.scoreboards.DratariaScoreboardsPlugin;
import com.fenrorel.scoreboards.service.ScoreboardService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class ScoreboardPlayerListener implements Listener {
    private final DratariaScoreboardsPlugin plugin;
    private final ScoreboardService scoreboardService;

    public ScoreboardPlayerListener(DratariaScoreboardsPlugin plugin, ScoreboardService scoreboardService) {
        this.plugin = plugin;
        this.scoreboardService = scoreboardService;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // The refresh runs as a task on a later server tick rather than inside the join event, so
        // the player may have disconnected by then; the isOnline check skips that case.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (event.getPlayer().isOnline()) scoreboardService.refreshPlayer(event.getPlayer());
        });
    }

    @EventHandler
    public void onChangedWorld(PlayerChangedWorldEvent event) {
        scoreboardService.refreshPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        scoreboardService.handleQuit(event.getPlayer());
    }
}

// Stand-in for Paper's Server: the members the plugin calls; standin.StandInServer implements it.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    int getMaxPlayers();

    Player getPlayerExact(String name);

    ScoreboardManager getScoreboardManager();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}

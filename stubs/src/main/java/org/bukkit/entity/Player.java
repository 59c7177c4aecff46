// Stand-in for Paper's Player: a console-driven player of the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

import standin.StandInServer;

public class Player implements CommandSender, OfflinePlayer {
    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private World world;
    private Scoreboard scoreboard;
    private boolean online = true;
    private int playTicks;

    public Player(StandInServer server, String name, boolean op, World world, Scoreboard scoreboard) {
        this.server = server;
        this.name = name;
        // Offline-mode servers derive the UUID from the name.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.world = world;
        this.scoreboard = scoreboard;
    }

    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public int getPing() {
        // This is always 0 here. Paper reports the client's measured latency.
        return 0;
    }

    @Override
    public boolean hasPermission(String node) {
        final Boolean set = permissions.get(node);
        return set != null ? set : server.getPluginManager().permissionDefault(node, op);
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + name + "] " + StandInServer.plain(message));
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * The argument is ignored, so every statistic reads and writes the one play-tick counter.
     * Paper keeps each statistic apart.
     */
    public int getStatistic(Statistic statistic) {
        return playTicks;
    }

    public void setStatistic(Statistic statistic, int value) {
        playTicks = value;
    }
}

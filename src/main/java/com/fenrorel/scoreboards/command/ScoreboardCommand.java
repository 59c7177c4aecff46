/*
 * Handles a player's own /scoreboard command. Console senders and players without
 * ScoreboardService.TOGGLE_PERMISSION get a message and nothing changes. Otherwise the first
 * argument, lower-cased, picks on, off or toggle, and the result goes to
 * ScoreboardService.setPlayerEnabled before the matching toggle-on or toggle-off message is sent.
 * Tab completion offers the three actions only at the first argument, and only to senders holding
 * the same permission.
 */
package com.fenrorel.scoreboards.command;

import com.fenrorel.scoreboards.message.MessageService;
import com.fenrorel.scoreboards.service.ScoreboardService;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * /scoreboard [on|off|toggle]: a player's own sidebar toggle; no argument toggles.
 */
public final class ScoreboardCommand implements TabExecutor {
    private final ScoreboardService scoreboardService;
    private final MessageService messages;

    public ScoreboardCommand(ScoreboardService scoreboardService, MessageService messages) {
        this.scoreboardService = scoreboardService;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "players-only");
            return true;
        }
        if (!player.hasPermission(ScoreboardService.TOGGLE_PERMISSION)) {
            messages.send(sender, "no-permission");
            return true;
        }
        // A missing argument counts as toggle. Locale.ROOT keeps "ON" or "Toggle" matching the
        // cases whatever the server's default locale is.
        final String action = args.length == 0 ? "toggle" : args[0].toLowerCase(Locale.ROOT);
        // The result is a boxed Boolean so that null can mark an unknown action. toggle reads the
        // current state, so a hidden board gives true.
        final Boolean enable = switch (action) {
            case "on" -> true;
            case "off" -> false;
            case "toggle" -> !scoreboardService.isPlayerEnabled(player);
            default -> null;
        };
        if (enable == null) {
            messages.sendPlain(sender, "Usage: /scoreboard [on|off|toggle]");
            // Returning true, even for a bad action, keeps Bukkit from printing the plugin.yml
            // usage; the plain usage line above is the only reply.
            return true;
        }
        scoreboardService.setPlayerEnabled(player, enable);
        messages.send(sender, enable ? "toggle-on" : "toggle-off");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completion only applies to the first argument. Any later position, or a sender lacking
        // the toggle permission, gets an empty list.
        if (args.length != 1 || !sender.hasPermission(ScoreboardService.TOGGLE_PERMISSION)) return List.of();
        final String partial = args[0].toLowerCase(Locale.ROOT);
        // For example, "O" lowers to "o" and yields on and off, always in the fixed order on, off,
        // toggle.
        return Stream.of("on", "off", "toggle").filter(option -> option.startsWith(partial)).toList();
    }
}

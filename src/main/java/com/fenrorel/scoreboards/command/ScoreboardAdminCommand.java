/*
 * Handles the admin command. The first argument picks a subcommand, and the PERMISSIONS map both
 * validates it and names the permission it needs before any handler runs. Handlers look up online
 * players and layouts, then delegate the work to ScoreboardService or to the plugin's
 * reloadRuntime. They report through MessageService, using configured message keys, or plain text
 * for usage and listings. Tab completion offers only the subcommands the sender may use, then
 * player names, then layout ids for show.
 */
package com.fenrorel.scoreboards.command;

import com.fenrorel.scoreboards.DratariaScoreboardsPlugin;
import com.fenrorel.scoreboards.message.MessageService;
import com.fenrorel.scoreboards.service.ScoreboardService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public final class ScoreboardAdminCommand implements TabExecutor {
    /**
     * Doubles as the set of valid subcommands; a name missing here is reported as unknown before
     * any permission check.
     */
    private static final Map<String, String> PERMISSIONS = Map.of(
            "status", "dratariascoreboards.admin.status",
            "reload", "dratariascoreboards.admin.reload",
            "list", "dratariascoreboards.admin.list",
            "show", "dratariascoreboards.admin.show",
            "reset", "dratariascoreboards.admin.reset",
            "debug", "dratariascoreboards.admin.debug"
    );

    private final DratariaScoreboardsPlugin plugin;
    private final ScoreboardService scoreboardService;
    private final MessageService messages;

    public ScoreboardAdminCommand(
            DratariaScoreboardsPlugin plugin,
            ScoreboardService scoreboardService,
            MessageService messages
    ) {
        this.plugin = plugin;
        this.scoreboardService = scoreboardService;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every path returns true, so Bukkit never prints the plugin.yml usage string; usage text
        // is sent here instead.
        if (args.length == 0) {
            messages.sendPlain(sender, "Use /scoreboardadmin <status|reload|list|show|reset|debug>.");
            return true;
        }
        // Lowercased with Locale.ROOT so "RELOAD" matches regardless of the server's default
        // locale.
        final String subcommand = args[0].toLowerCase(Locale.ROOT);
        final String permission = PERMISSIONS.get(subcommand);
        if (permission == null) {
            messages.send(sender, "unknown-subcommand");
            return true;
        }
        if (!sender.hasPermission(permission)) {
            messages.send(sender, "no-permission");
            return true;
        }
        return switch (subcommand) {
            case "status" -> status(sender);
            case "reload" -> reload(sender);
            case "list" -> list(sender);
            case "show" -> show(sender, args);
            case "reset" -> reset(sender, args);
            case "debug" -> debug(sender, args);
            // Unreachable while every PERMISSIONS key has a case, but a switch expression over
            // String needs a default.
            default -> true;
        };
    }

    private boolean status(CommandSender sender) {
        for (String line : scoreboardService.statusLines()) {
            messages.sendPlain(sender, line);
        }
        return true;
    }

    private boolean reload(CommandSender sender) {
        // reloadRuntime logs the failure cause itself; the sender only gets the configured success
        // or failure message.
        if (plugin.reloadRuntime()) {
            messages.send(sender, "reload-success");
        } else {
            messages.send(sender, "reload-failure");
        }
        return true;
    }

    private boolean list(CommandSender sender) {
        messages.sendPlain(sender, "Loaded layouts: " + String.join(", ", scoreboardService.layoutIds()));
        return true;
    }

    private boolean show(CommandSender sender, String[] args) {
        // args[0] is the subcommand, so show needs three entries, for example show Steve lobby.
        if (args.length < 3) {
            messages.sendPlain(sender, "Usage: /scoreboardadmin show <player> <layout>");
            return true;
        }
        final Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            messages.send(sender, "player-not-found");
            return true;
        }
        // The loader stores layout ids lowercased, so the argument is lowercased before the lookup
        // and echoed back in that form.
        final String layout = args[2].toLowerCase(Locale.ROOT);
        if (!scoreboardService.layoutExists(layout)) {
            messages.send(sender, "layout-not-found");
            return true;
        }
        scoreboardService.forceLayout(target, layout);
        messages.send(sender, "force-success", Map.of("player", target.getName(), "layout", layout));
        return true;
    }

    private boolean reset(CommandSender sender, String[] args) {
        if (args.length < 2) {
            messages.sendPlain(sender, "Usage: /scoreboardadmin reset <player>");
            return true;
        }
        final Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            messages.send(sender, "player-not-found");
            return true;
        }
        scoreboardService.resetForcedLayout(target);
        messages.send(sender, "reset-success", Map.of("player", target.getName()));
        return true;
    }

    private boolean debug(CommandSender sender, String[] args) {
        if (args.length < 2) {
            messages.sendPlain(sender, "Usage: /scoreboardadmin debug <player>");
            return true;
        }
        final Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            messages.send(sender, "player-not-found");
            return true;
        }
        for (String line : scoreboardService.debugLines(target)) {
            messages.sendPlain(sender, line);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            final String partial = args[0].toLowerCase(Locale.ROOT);
            // Map.of has no defined iteration order, so results are sorted to give a stable list;
            // subcommands the sender lacks permission for are hidden, matching the check in
            // onCommand.
            return PERMISSIONS.keySet()
                    .stream()
                    .filter(subcommand -> sender.hasPermission(PERMISSIONS.get(subcommand)))
                    .filter(subcommand -> subcommand.startsWith(partial))
                    .sorted()
                    .toList();
        }
        // The second argument is a player for show, reset and debug; names match by
        // case-insensitive prefix, so "st" offers Steve.
        if (args.length == 2 && (
                args[0].equalsIgnoreCase("show")
                        || args[0].equalsIgnoreCase("reset")
                        || args[0].equalsIgnoreCase("debug")
        )) {
            final String partial = args[1].toLowerCase(Locale.ROOT);
            return Bukkit.getOnlinePlayers()
                    .stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(partial))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("show")) {
            final String partial = args[2].toLowerCase(Locale.ROOT);
            // Layout ids are already lowercase, so the lowercased partial can match with a plain
            // startsWith.
            return scoreboardService.layoutIds().stream().filter(id -> id.startsWith(partial)).toList();
        }
        // Any other position, including extra arguments, gets no suggestions.
        return List.of();
    }
}

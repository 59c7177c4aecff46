/*
 * Builds chat messages from configured MiniMessage templates and puts the configured prefix in
 * front of each one. Settings are fetched from the supplier on every call, so whatever settings it
 * returns at that moment are used.
 */
package com.fenrorel.scoreboards.message;

import com.fenrorel.scoreboards.config.ScoreboardSettings;

import java.util.Map;
import java.util.function.Supplier;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;

public final class MessageService {
    private final Supplier<ScoreboardSettings> settingsSupplier;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public MessageService(Supplier<ScoreboardSettings> settingsSupplier) {
        this.settingsSupplier = settingsSupplier;
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    public void send(CommandSender sender, String key, Map<String, String> replacements) {
        ScoreboardSettings settings = settingsSupplier.get();
        String template = settings.message("prefix") + settings.message(key);
        for (Map.Entry<String, String> replacement : replacements.entrySet()) {
            // Each %key% token is replaced by its value with tags escaped, so a value such as
            // <red>Steve shows as literal text instead of changing colour.
            template = template.replace("%" + replacement.getKey() + "%",
                    miniMessage.escapeTags(replacement.getValue()));
        }
        sender.sendMessage(miniMessage.deserialize(template));
    }

    public void sendPlain(CommandSender sender, String text) {
        ScoreboardSettings settings = settingsSupplier.get();
        Component prefix = miniMessage.deserialize(settings.message("prefix"));
        // The text is appended as a plain component and never parsed as MiniMessage; only the
        // prefix is parsed.
        sender.sendMessage(prefix.append(Component.text(text)));
    }
}

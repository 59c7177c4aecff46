// Stand-in server's console: has every permission and prints what it is sent as plain text.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

final class ConsoleSender implements CommandSender {
    private final StandInServer server;

    ConsoleSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        server.print(StandInServer.plain(message));
    }
}

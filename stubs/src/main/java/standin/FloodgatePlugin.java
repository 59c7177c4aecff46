// Stand-in for the floodgate plugin: remembers which online players joined from Bedrock.
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public final class FloodgatePlugin extends JavaPlugin {
    private final Set<UUID> bedrockPlayers = new HashSet<>();

    public boolean isBedrock(UUID uuid) {
        return bedrockPlayers.contains(uuid);
    }

    void joined(UUID uuid, boolean bedrock) {
        if (bedrock) bedrockPlayers.add(uuid);
        else bedrockPlayers.remove(uuid);
    }
}

/*
 * Checks layout choice by client type. With the floodgate plugin loaded and detection on, a player
 * joined as bedrock gets the bedrock layout and Java players get the default one. Setting
 * detect-with-floodgate to false and reloading sends everyone to the default layout, and status
 * reports the API unavailable, as it also does when Floodgate is absent.
 */
package com.fenrorel.scoreboards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FloodgateTest {
    @TempDir
    Path folder;

    @Test
    void bedrockPlayersGetBedrockLayoutsWhileDetectionIsOn() throws Exception {
        final StandInHarness server = new StandInHarness(folder, "floodgate");
        server.run("join Alex bedrock", "join Steve", "wait 2");
        assertTrue(server.run("sidebar Alex").contains("  Bedrock: true\n"));
        assertTrue(server.run("sidebar Steve").contains("  World: world\n"));
        assertTrue(server.run("scoreboardadmin status").contains("Floodgate API: available"));

        StandInHarness.edit(folder, "config.yml", "detect-with-floodgate: true", "detect-with-floodgate: false");
        final String off = server.run("scoreboardadmin reload", "sidebar Alex", "scoreboardadmin status");
        assertTrue(off.contains("  World: world\n") && off.contains("Floodgate API: unavailable"), off);
    }

    @Test
    void everyoneCountsAsJavaWithoutFloodgate() {
        final String output = new StandInHarness(folder).run("join Alex bedrock", "wait 2", "sidebar Alex",
                "scoreboardadmin status");
        assertTrue(output.contains("  World: world\n") && output.contains("Floodgate API: unavailable"), output);
    }
}

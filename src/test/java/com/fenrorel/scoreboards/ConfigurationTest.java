/*
 * Checks that each broken setting stops the plugin from loading, and that chat messages show
 * player names literally. For every case, a fresh folder first gets the default files from one
 * start and stop. One text replacement then breaks config.yml or scoreboards.yml, and a second
 * start must log the severe load error and the expected reason, with /scoreboardadmin left
 * unknown.
 */
package com.fenrorel.scoreboards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {
    @TempDir
    Path root;

    @Test
    void invalidConfigurationDisablesThePluginWithTheReasonLogged() throws Exception {
        // Each row holds the file, the text to find, its replacement and a fragment of the reason
        // that must be logged. edit throws when the text is missing, so the rows depend on the
        // exact default files. The Default row collides with default, so ids compare without
        // regard to case.
        final String[][] cases = {
                {"config.yml", "refresh-ticks: 20", "refresh-ticks: 4", "refresh-ticks must be between 5 and 1200"},
                {"config.yml", "messages:", "other:", "Missing configuration section: messages"},
                {"config.yml", "website: www.example.com", "website: ' '", "Missing required text value: scoreboards.website"},
                {"scoreboards.yml", "  bedrock:", "  ' ':", "Invalid or duplicate layout id:  "},
                {"scoreboards.yml", "  bedrock:", "  Default:", "Invalid or duplicate layout id: Default"},
                {"scoreboards.yml", "    lines:\n      - \"Player:", "    lines: []\n    unused:\n      - \"Player:",
                        "Layout bedrock must contain at least one line."},
                {"scoreboards.yml", "      - \"%website%\"", "      - \"%website%\"\n".repeat(13),
                        "Layout bedrock has more than 15 sidebar lines."},
                {"scoreboards.yml", "audience: BEDROCK", "audience: CONSOLE", "Unknown scoreboard audience: CONSOLE"},
                {"config.yml", "default-layout: default", "default-layout: lobby", "does not exist or is disabled: lobby"},
                {"scoreboards.yml", "  default:\n    enabled: true", "  default:\n    enabled: false", "does not exist or is disabled: default"},
                {"scoreboards.yml", "    audience: ANY", "    audience: JAVA", "The default layout must use audience ANY"},
        };
        for (int index = 0; index < cases.length; index++) {
            final String[] change = cases[index];
            // A subfolder per case keeps one case's edit from leaking into the next.
            final Path folder = root.resolve("case" + index);
            // This start and stop writes the default files that the edit then changes.
            new StandInHarness(folder).run("stop");
            StandInHarness.edit(folder, change[0], change[1], change[2]);
            final String output = new StandInHarness(folder).run("scoreboardadmin status");
            assertTrue(output.contains("[SEVERE] [DratariaScoreboards] Unable to load DratariaScoreboards configuration.")
                    && output.contains(change[3]) && output.contains("Unknown command: scoreboardadmin"), output);
        }
    }

    @Test
    void messagesFollowThePrefixWithPlayerNamesShownAsText() {
        final StandInHarness server = new StandInHarness(root);
        // Parsed as MiniMessage, the name <i>Eve would turn italic and lose its tag; the message
        // must contain it verbatim.
        assertTrue(server.run("join <i>Eve", "scoreboardadmin show <i>Eve default")
                .contains("[Scoreboard] Showing layout default to <i>Eve.\n"));
    }
}

/*
 * Checks the plugin's PlaceholderAPI expansion, with identifier dratariascoreboards: its answers
 * per player, its use inside layout lines, and its registration following PlaceholderAPI's
 * presence and the placeholderapi.enabled setting. Each test first starts and stops once so the
 * default scoreboards.yml exists, then swaps the website line for the layout placeholder.
 */
package com.fenrorel.scoreboards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholderTest {
    /**
     * One console line asks the expansion for all five values for Steve at once.
     */
    private static final String ALL = "papi Steve %dratariascoreboards_enabled% %dratariascoreboards_layout% "
            + "%dratariascoreboards_bedrock% %dratariascoreboards_playtime_hours% %dratariascoreboards_playtime_formatted%";

    @TempDir
    Path folder;

    @Test
    void expansionAnswersPerPlayerAndLayoutsUseIt() throws Exception {
        new StandInHarness(folder).run("stop");
        StandInHarness.edit(folder, "scoreboards.yml", "<yellow>%website%", "Layout %dratariascoreboards_layout%");
        final StandInHarness server = new StandInHarness(folder, "PlaceholderAPI");
        // The play statistic is counted in ticks: 90000 / 20 = 4500 s = 75 min, hence
        // playtime_hours 1 and formatted 1h 15m.
        server.run("join Steve", "stat Steve 90000", "wait 100");
        assertEquals("[papi] true default false 1 1h 15m\n", server.run(ALL));
        assertTrue(server.run("sidebar Steve").endsWith("  Layout default\n"));
        // Once the plugin is disabled its expansion is gone, so the placeholder stays as written.
        server.run("disable DratariaScoreboards");
        assertEquals("[papi] %dratariascoreboards_layout%\n", server.run("papi Steve %dratariascoreboards_layout%"));
    }

    @Test
    void expansionFollowsPlaceholderApiAndTheSettingAndLayoutsStayAsWrittenWithout() throws Exception {
        new StandInHarness(folder).run("stop");
        StandInHarness.edit(folder, "scoreboards.yml", "<yellow>%website%", "Layout %dratariascoreboards_layout%");
        final StandInHarness server = new StandInHarness(folder);
        server.run("join Steve", "wait 2");
        assertTrue(server.run("sidebar Steve").endsWith("  Layout %dratariascoreboards_layout%\n"));
        // PlaceholderAPI enabled after the plugin started must still get the expansion registered.
        assertTrue(server.run("enable PlaceholderAPI").contains("PlaceholderAPI expansion registered: dratariascoreboards"));
        assertEquals("[papi] default\n", server.run("wait 100", "papi Steve %dratariascoreboards_layout%"));
        assertEquals("[papi] %dratariascoreboards_layout%\n",
                server.run("disable PlaceholderAPI", "papi Steve %dratariascoreboards_layout%"));
        server.run("stop");

        // With the setting off, no expansion is registered even though PlaceholderAPI is loaded
        // from the start, so every placeholder stays as written.
        StandInHarness.edit(folder, "config.yml", "placeholderapi:\n    enabled: true", "placeholderapi:\n    enabled: false");
        final String disabled = new StandInHarness(folder, "PlaceholderAPI").run("join Steve", "wait 100", ALL);
        assertTrue(!disabled.contains("expansion registered") && disabled.contains("[papi] %dratariascoreboards_enabled%"), disabled);
    }
}

/*
 * Checks the player toggle through /scoreboard. off hides the sidebar and a bare command shows it
 * again. The console, players without permission and unknown actions are refused, and completion
 * respects permission. Further tests cover restore-previous-scoreboard set to false, and whether a
 * toggle outlives a restart depending on persist-player-toggle.
 */
package com.fenrorel.scoreboards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToggleTest {
    @TempDir
    Path folder;

    @Test
    void offHidesTheSidebarAndToggleBringsItBack() {
        final StandInHarness server = new StandInHarness(folder);
        server.run("join Steve", "wait 2");
        assertEquals("[Steve] [Scoreboard] Your scoreboard is now hidden.\n[Steve sidebar] none\n",
                server.run("as Steve scoreboard off", "sidebar Steve"));
        // With no argument the command toggles, turning the hidden board back on.
        assertTrue(server.run("as Steve scoreboard", "sidebar Steve")
                .startsWith("[Steve] [Scoreboard] Your scoreboard is now shown.\n[Steve sidebar] Drataria\n"));
    }

    @Test
    void refusesTheConsoleAndPlayersWithoutPermissionAndCompletesArguments() {
        final StandInHarness server = new StandInHarness(folder);
        // Bob is denied the toggle node explicitly, while Steve keeps it.
        server.run("join Steve", "join Bob", "perm Bob dratariascoreboards.toggle false");
        // The console is refused, then Bob is refused, and maybe gets the usage line. "o"
        // completes to on and off, and Bob's empty completion prints as a bare tab line.
        assertEquals("[Scoreboard] Only players can use this command.\n"
                        + "[Bob] [Scoreboard] You do not have permission to do that.\n"
                        + "[Steve] [Scoreboard] Usage: /scoreboard [on|off|toggle]\n"
                        + "[tab] on, off\n[tab] \n",
                server.run("scoreboard off", "as Bob scoreboard off", "as Steve scoreboard maybe",
                        "tab Steve scoreboard o", "tab Bob scoreboard "));
    }

    @Test
    void offHidesTheSidebarWhenThePreviousBoardIsNotRestored() throws Exception {
        new StandInHarness(folder).run("stop");
        StandInHarness.edit(folder, "config.yml", "restore-previous-scoreboard: true", "restore-previous-scoreboard: false");
        final StandInHarness server = new StandInHarness(folder);
        // Steve hides his board himself while Bob loses dratariascoreboards.use. After the wait
        // both sidebars must be empty even though no previous board is restored.
        server.run("join Steve", "join Bob", "wait 2", "as Steve scoreboard off",
                "perm Bob dratariascoreboards.use false", "wait 20");
        assertEquals("[Steve sidebar] none\n[Bob sidebar] none\n", server.run("sidebar Steve", "sidebar Bob"));
    }

    @Test
    void toggleOutlastsARestartOnlyWhenPersisted() throws Exception {
        // With the default persist-player-toggle true, Steve's off toggle is saved and still
        // applies after a new start in the same folder.
        new StandInHarness(folder).run("join Steve", "as Steve scoreboard off", "stop");
        assertTrue(new StandInHarness(folder).run("join Steve", "wait 2", "sidebar Steve", "stop")
                .contains("[Steve sidebar] none\n"));

        StandInHarness.edit(folder, "config.yml", "persist-player-toggle: true", "persist-player-toggle: false");
        new StandInHarness(folder).run("join Bob", "as Bob scoreboard off", "stop");
        // With persistence off, Bob's toggle was kept only in memory, so after the restart his
        // board shows the default Drataria title again.
        assertTrue(new StandInHarness(folder).run("join Bob", "wait 2", "sidebar Bob").contains("[Bob sidebar] Drataria\n"));
    }
}

/*
 * Drives the /scoreboardadmin subcommands from the harness console and checks the printed lines
 * for status, list, debug, show, reset, reload and stop. Each test starts StandInHarness in a
 * fresh temporary folder, so the default config and the two shipped layouts, bedrock and default,
 * are written anew. run returns only the text printed since its previous call, which is why the
 * assertions can compare exact slices of output.
 */
package com.fenrorel.scoreboards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminCommandTest {
    @TempDir
    Path folder;

    @Test
    void statusListAndDebugDescribeTheRuntime() {
        final StandInHarness server = new StandInHarness(folder);
        // The wait lets the server advance before status is read; by then the assertion expects
        // one active session for Steve.
        server.run("join Steve", "wait 2");
        final String status = server.run("scoreboardadmin status");
        assertTrue(status.startsWith("[Scoreboard] Plugin enabled: true\n[Scoreboard] Layouts loaded: 2\n"), status);
        assertTrue(status.contains("[Scoreboard] Active sessions: 1\n"), status);
        assertEquals("[Scoreboard] Loaded layouts: bedrock, default\n", server.run("scoreboardadmin list"));
        final String debug = server.run("scoreboardadmin debug Steve");
        assertTrue(debug.startsWith("[Scoreboard] Player: Steve\n[Scoreboard] Preference: ON\n"), debug);
        assertTrue(debug.contains("[Scoreboard] Selected layout: default\n[Scoreboard] Active session: true\n"), debug);
    }

    @Test
    void showForcesALayoutPastTheToggleUntilResetOrQuit() {
        final StandInHarness server = new StandInHarness(folder);
        // Steve hides his own board first, so the show steps prove that a forced layout appears
        // despite his off toggle.
        server.run("join Steve", "wait 2", "as Steve scoreboard off");
        // Three failures in one call: an offline player, an unknown layout id and a missing layout
        // argument, each giving one line in that order.
        assertEquals("[Scoreboard] That player is not online.\n[Scoreboard] No layout has that id.\n"
                        + "[Scoreboard] Usage: /scoreboardadmin show <player> <layout>\n",
                server.run("scoreboardadmin show Alex default", "scoreboardadmin show Steve lobby", "scoreboardadmin show Steve"));
        // BEDROCK in capitals still selects bedrock, so layout ids match without regard to case.
        // The board shows even though Steve is a Java player (Bedrock: false).
        assertTrue(server.run("scoreboardadmin show Steve BEDROCK", "sidebar Steve")
                .startsWith("[Scoreboard] Showing layout bedrock to Steve.\n[Steve sidebar] Drataria\n  Player: Steve\n  Bedrock: false\n"));
        // After reset, Steve's own off toggle applies again, so his sidebar is empty.
        assertEquals("[Scoreboard] Steve is back on the automatic layout.\n[Steve sidebar] none\n",
                server.run("scoreboardadmin reset Steve", "sidebar Steve"));

        // Bob gets a forced layout, quits and rejoins. debug must then report no forced layout, so
        // a quit drops it.
        server.run("join Bob", "wait 2", "scoreboardadmin show Bob bedrock", "quit Bob", "join Bob", "wait 2");
        assertTrue(server.run("scoreboardadmin debug Bob").contains("Forced layout: none"));
    }

    @Test
    void reloadAppliesEditsAndKeepsThePreviousStateWhenBroken() throws Exception {
        final StandInHarness server = new StandInHarness(folder);
        server.run("join Steve", "wait 2");
        // The shipped website line is rewritten in place; a reload must pick it up without a
        // restart.
        StandInHarness.edit(folder, "scoreboards.yml", "<yellow>%website%", "Reloaded");
        assertTrue(server.run("scoreboardadmin reload", "sidebar Steve")
                .matches("(?s)\\[Scoreboard] Configuration reloaded.\n.*  Reloaded\n"));
        // An unclosed flow sequence makes the YAML unparsable, so the next reload has to fail.
        StandInHarness.edit(folder, "scoreboards.yml", "layouts:", "layouts: [");
        // The wait lets refreshes run after the failed reload, yet the sidebar must still end with
        // the line from the earlier good reload.
        final String output = server.run("scoreboardadmin reload", "wait 20", "sidebar Steve");
        assertTrue(output.contains("[Scoreboard] Reload failed; the previous configuration stays. See the console.\n")
                && output.endsWith("  Reloaded\n"), output);
    }

    @Test
    void eachSubcommandNeedsItsPermissionAndCompletionOffersOnlyWhatIsAllowed() {
        final StandInHarness server = new StandInHarness(folder);
        // Alex holds only the list node. The console, as the completion lines below show, may use
        // every subcommand.
        server.run("join Steve", "join Alex", "perm Alex dratariascoreboards.admin.list true");
        // Alex sees status refused, an unknown subcommand and the list. The console's bare reset
        // gets the usage line. Completion offers Alex only list, offers the console all six
        // subcommands, matches "st" to Steve without regard to case, and offers layout ids
        // starting with b for show's third argument.
        assertEquals("[Alex] [Scoreboard] You do not have permission to do that.\n"
                        + "[Alex] [Scoreboard] Unknown subcommand.\n"
                        + "[Alex] [Scoreboard] Loaded layouts: bedrock, default\n"
                        + "[Scoreboard] Usage: /scoreboardadmin reset <player>\n"
                        + "[tab] list\n[tab] debug, list, reload, reset, show, status\n[tab] Steve\n[tab] bedrock\n",
                server.run("as Alex scoreboardadmin status", "as Alex scoreboardadmin bogus", "as Alex scoreboardadmin list",
                        "scoreboardadmin reset", "tab Alex scoreboardadmin ", "tab console scoreboardadmin ",
                        "tab console scoreboardadmin debug st", "tab console scoreboardadmin show Steve b"));
    }

    @Test
    void stopGivesPlayersTheirBoardBack() {
        final StandInHarness server = new StandInHarness(folder);
        server.run("join Steve", "wait 2");
        // Stopping must take the plugin's sidebar away; Steve had no board before, so none
        // remains.
        assertEquals("[Steve sidebar] none\n", server.run("stop", "sidebar Steve"));
    }
}

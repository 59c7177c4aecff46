/*
 * Checks layout selection and placeholder filling with a custom scoreboards.yml of three layouts:
 * default, nether for world_nether at priority 5, and vip behind a permission at priority 10. The
 * expected sidebars show MiniMessage tags reduced to plain text. They also show player name, UUID,
 * world, online and maximum counts, ping, website and bedrock filled in.
 */
package com.fenrorel.scoreboards;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SidebarTest {
    @TempDir
    Path folder;

    @Test
    void choosesTheLayoutByPriorityWorldAndPermissionAndFillsPlaceholders() throws Exception {
        new StandInHarness(folder).run("stop");
        // The file is replaced whole after a first start and stop, so the server under test loads
        // only these three layouts.
        Files.writeString(folder.resolve("plugins/DratariaScoreboards/scoreboards.yml"), """
                layouts:
                  default:
                    title: "<gold><bold>Hub</bold></gold> %player_name%"
                    lines:
                      - "<red>%player_name%</red> %player_uuid% %world%"
                      - "%server_online%/%server_max_players% %player_ping% %ping% %website% %bedrock%"
                  nether:
                    priority: 5
                    worlds: [world_nether]
                    title: Nether
                    lines: ["%world%"]
                  vip:
                    priority: 10
                    permission: dratariascoreboards.vip
                    title: VIP
                    lines: [Gold]
                """);
        final StandInHarness server = new StandInHarness(folder);
        server.run("join Steve", "wait 2");
        // 1/20 means one player online out of a maximum of 20; both ping placeholders read 0.
        assertEquals("[Steve sidebar] Hub Steve\n  Steve 5627dd98-e6be-3c21-b8a8-e92344183641 world\n"
                + "  1/20 0 0 www.example.com false\n", server.run("sidebar Steve"));
        // After Bob joins and the wait passes, Steve's line reads 2/20, so lines are refreshed on
        // a timer and not only at join.
        server.run("join Bob", "wait 20");
        assertEquals("[Steve sidebar] Hub Steve\n  Steve 5627dd98-e6be-3c21-b8a8-e92344183641 world\n"
                + "  2/20 0 0 www.example.com false\n", server.run("sidebar Steve"));
        assertEquals("[Steve sidebar] Nether\n  world_nether\n", server.run("world Steve world_nether", "sidebar Steve"));
        // In world_nether, the vip permission still wins because priority 10 beats nether's 5.
        assertEquals("[Steve sidebar] VIP\n  Gold\n", server.run("perm Steve dratariascoreboards.vip true", "wait 20", "sidebar Steve"));
    }
}

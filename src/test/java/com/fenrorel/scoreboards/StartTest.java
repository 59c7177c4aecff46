/*
 * Checks the first start: the plugin writes its default files into plugins/DratariaScoreboards and
 * logs two loaded layouts. A later start leaves an admin's edit to scoreboards.yml as it is
 * instead of writing the default back.
 */
package com.fenrorel.scoreboards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path folder;

    @Test
    void writesDefaultFilesLoadsLayoutsAndKeepsEditedFiles() throws Exception {
        final StandInHarness server = new StandInHarness(folder);
        assertTrue(server.run().contains("[INFO] [DratariaScoreboards] DratariaScoreboards Free loaded with 2 layout(s)."));
        final Path data = folder.resolve("plugins/DratariaScoreboards");
        assertTrue(Files.exists(data.resolve("config.yml")));
        server.run("stop");

        StandInHarness.edit(folder, "scoreboards.yml", "<yellow>%website%", "Edited line");
        final String edited = Files.readString(data.resolve("scoreboards.yml"));
        new StandInHarness(folder).run("stop");
        // Identical text after a second start shows the existing file was kept.
        assertEquals(edited, Files.readString(data.resolve("scoreboards.yml")));
    }
}

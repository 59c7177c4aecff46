package com.fenrorel.scoreboards;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.StandInServer;

/**
 * The stand-in server in a folder, with the plugin loaded from the test class path.
 */
final class StandInHarness {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final StandInServer server;
    private int read;

    StandInHarness(Path folder, String... standIns) {
        server = new StandInServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start(List.of(standIns), List.of(StandInHarness.class.getClassLoader()));
    }

    /** Runs the console lines and returns all that was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) server.run(line);
        final String all = output.toString(StandardCharsets.UTF_8);
        final String fresh = all.substring(read);
        read = all.length();
        return fresh;
    }

    /** Replaces text in a file of the plugin's data folder, as an admin edits it. */
    static void edit(Path folder, String file, String from, String to) throws IOException {
        final Path path = folder.resolve("plugins/DratariaScoreboards/" + file);
        final String text = Files.readString(path);
        if (!text.contains(from)) throw new IllegalArgumentException(file + " has no " + from);
        Files.writeString(path, text.replace(from, to));
    }
}

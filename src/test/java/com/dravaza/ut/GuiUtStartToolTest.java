/*
 * Checks that startTool launches a Java program with its arguments. The tool is a single-file
 * source program, which the java launcher can run directly; it writes "started" to the path given
 * as its first argument.
 */
package com.dravaza.ut;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuiUtStartToolTest {
    @TempDir
    Path dir;

    @Test
    void startToolRunsJavaWithTheToolAndItsArguments() throws Exception {
        Path tool = Files.writeString(dir.resolve("Tool.java"), "public class Tool {\n"
                + "    public static void main(String[] args) throws Exception {\n"
                + "        java.nio.file.Files.writeString(java.nio.file.Path.of(args[0]), \"started\");\n"
                + "    }\n}\n");
        Path done = dir.resolve("done.txt");
        // The tool path and its argument are joined with a space into one command string.
        GuiUt.startTool(tool + " " + done);
        // Waits up to 600 x 100 ms, because the test does not rely on startTool waiting for the
        // tool to finish.
        for (int i = 0; i < 600 && !Files.exists(done); i++) Thread.sleep(100);
        // The file can appear before its text has been written.
        Thread.sleep(200);
        assertEquals("started", Files.readString(done));
    }
}

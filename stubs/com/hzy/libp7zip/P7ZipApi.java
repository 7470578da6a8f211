// Stand-in for com.hzy.libp7zip.P7ZipApi (libp7zip, an AAR of native p7zip): runs a p7zip command
// line through Debian's /usr/bin/7z (package p7zip-full) and returns 7-Zip's exit code.
package com.hzy.libp7zip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {
    private static final String SEVEN_ZIP = "/usr/bin/7z";

    /**
     * Splits the command at spaces outside double quotes (the quotes are dropped) and drops a
     * leading "7z". Returns 7-Zip's exit code: 0 ok, 1 warning, 2 fatal, 7 command line, 8 memory,
     * 255 stopped; 2 as well when 7z cannot be started.
     */
    public static int executeCommand(String command) {
        List<String> args = split(command);
        if (!args.isEmpty() && args.get(0).equals("7z")) {
            args.remove(0);
        }
        args.add(0, SEVEN_ZIP);
        try {
            Process process = new ProcessBuilder(args)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            // The library runs without a console: a password prompt gets an empty answer, so an
            // encrypted archive opened without -p fails with 2 instead of waiting.
            try (OutputStream answer = process.getOutputStream()) {
                answer.write('\n');
            } catch (IOException ended) {
                // 7z has already ended without reading it
            }
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    private static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        boolean inArg = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inArg = true;
            } else if (c == ' ' && !quoted) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(arg.toString());
        }
        return args;
    }
}

/*
 * Stand-in for AndroidP7zip's P7ZipApi (com.hzy:libp7zip is not served, and its native p7zip
 * could never load on a desktop JVM): executeCommand runs the same 7z command line through
 * Debian's /usr/bin/7z (package p7zip-full) and returns its exit code (0 ok, 1 warning, 2 fatal
 * error, 7 command line error, 8 not enough memory, 255 user stopped).
 */
package com.hzy.libp7zip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {

    private static final String SEVEN_ZIP = "/usr/bin/7z";

    public static int executeCommand(String command) {
        List<String> args = split(command);
        if (!args.isEmpty() && args.get(0).equals("7z")) {
            args.remove(0);
        }
        args.add(0, SEVEN_ZIP);
        // No answer can be typed in, so a question (a missing password) ends as an error.
        args.add("-y");
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectInput(ProcessBuilder.Redirect.from(new java.io.File("/dev/null"))).start();
            return process.waitFor();
        } catch (IOException e) {
            return 2;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    /** Splits a command line at blanks, keeping what stands between single or double quotes together. */
    private static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inArg = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArg = false;
                }
            } else {
                current.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(current.toString());
        }
        return args;
    }
}

package com.mirolix.filecompression.ulity;

/**
 * The p7zip command lines of the unzip app, under the name this app's screens use.
 */
public class Command extends com.tallavel.unzip.command.Command {
}

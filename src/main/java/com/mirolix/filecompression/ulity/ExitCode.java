package com.mirolix.filecompression.ulity;

public class ExitCode {
	public static final int EXIT_OK = 0;
	public static final int EXIT_WARNING = 1;
	public static final int EXIT_FATAL = 2;
	/**
	 * EXIT_NOT_SUPPORT uses 255, apart from the small codes 0–2 and 7–8 used by the others.
	 */
	public static final int EXIT_NOT_SUPPORT = 255;
	public static final int EXIT_CMD_ERROR = 7;
	public static final int EXIT_MEMORY_ERROR = 8;
//	the program finish
//	the program has intercepted warnings
//	programe fault
//	mistake command line
//	Memory is fault
}

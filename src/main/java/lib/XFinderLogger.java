/*
 * Sends all of the program's log messages, with or without a throwable, to one java.util.logging
 * logger named XFinder.
 */
package lib;

import java.util.logging.Level;
import java.util.logging.Logger;

public class XFinderLogger {

	private static final Logger logger = Logger.getLogger("XFinder");

	public static void log(Level level, String message) {
		logger.log(level, message);
	}

	public static void log(Level level, String message, Throwable thrown) {
		logger.log(level, message, thrown);
	}
}

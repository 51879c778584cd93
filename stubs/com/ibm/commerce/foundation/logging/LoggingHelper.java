// Stand-in for the commerce server's foundation LoggingHelper (a host program, not rebuilt here): java.util.logging loggers.
package com.ibm.commerce.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingHelper {
	public static Logger getLogger(Class<?> type) {
		return Logger.getLogger(type.getName());
	}

	public static boolean isEntryExitTraceEnabled(Logger logger) {
		return logger.isLoggable(Level.FINER);
	}
}

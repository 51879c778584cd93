// Stand-in for the commerce server's common LoggingHelper (a host program, not rebuilt here): java.util.logging loggers.
package com.ibm.commerce.foundation.common.util.logging;

import java.util.logging.Logger;

public class LoggingHelper {
	public static Logger getLogger(Class<?> type) {
		return Logger.getLogger(type.getName());
	}
}

// Stand-in for the commerce server's ECTrace (a host program, not rebuilt here): entry and exit tracing, written to java.util.logging at FINER.
package com.ibm.commerce.ras;

import java.util.logging.Logger;

public class ECTrace {
	public static void entry(long component, String className, String methodName) {
		Logger.getLogger(className).entering(className, methodName);
	}

	public static void exit(long component, String className, String methodName) {
		Logger.getLogger(className).exiting(className, methodName);
	}
}

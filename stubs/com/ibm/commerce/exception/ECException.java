// Stand-in for the commerce server's ECException (a host program, not rebuilt here): the base of its checked exceptions.
package com.ibm.commerce.exception;

import com.ibm.commerce.ras.ECMessage;

public class ECException extends Exception {
	public ECException(ECMessage message, String className, String methodName, Throwable cause) {
		super(message + " in " + className + "." + methodName, cause);
	}
}

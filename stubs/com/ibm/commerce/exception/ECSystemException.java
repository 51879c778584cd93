// Stand-in for the commerce server's ECSystemException (a host program, not rebuilt here): an error of the system, wrapping its cause.
package com.ibm.commerce.exception;

import com.ibm.commerce.ras.ECMessage;

public class ECSystemException extends ECException {
	public ECSystemException(ECMessage message, String className, String methodName, Throwable cause) {
		super(message, className, methodName, cause);
	}
}

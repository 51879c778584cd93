// Stand-in for the commerce server's ECApplicationException (a host program, not rebuilt here): an error the caller's input caused.
package com.ibm.commerce.exception;

import com.ibm.commerce.ras.ECMessage;

public class ECApplicationException extends ECException {
	public ECApplicationException(ECMessage message, String className, String methodName) {
		super(message, className, methodName, null);
	}
}

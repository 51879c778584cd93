// Stand-in for the commerce server's EDP InternalException (a host program, not rebuilt here): an internal error of the order payment layer.
package com.ibm.commerce.edp.api;

public class InternalException extends Exception {
}

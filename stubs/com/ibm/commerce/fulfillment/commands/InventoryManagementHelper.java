// Stand-in for the commerce server's InventoryManagementHelper (a host program, not rebuilt here): flushes pending writes; HostData is written at once, so there is nothing to flush.
package com.ibm.commerce.fulfillment.commands;

public class InventoryManagementHelper {
	public static void flush() {
	}
}

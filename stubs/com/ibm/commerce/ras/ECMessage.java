// Stand-in for the commerce server's ECMessage (a host program, not rebuilt here): the message keys of its exceptions.
package com.ibm.commerce.ras;

public class ECMessage {
	public static final ECMessage _ERR_GENERIC = new ECMessage("_ERR_GENERIC");
	public static final ECMessage _ERR_CMD_BAD_EXEC_CMD = new ECMessage("_ERR_CMD_BAD_EXEC_CMD");
	public static final ECMessage _ERR_CREATE_EXCEPTION = new ECMessage("_ERR_CREATE_EXCEPTION");
	public static final ECMessage _ERR_FINDER_EXCEPTION = new ECMessage("_ERR_FINDER_EXCEPTION");
	public static final ECMessage _ERR_NAMING_EXCEPTION = new ECMessage("_ERR_NAMING_EXCEPTION");
	public static final ECMessage _ERR_REMOTE_EXCEPTION = new ECMessage("_ERR_REMOTE_EXCEPTION");

	private final String key;

	private ECMessage(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}

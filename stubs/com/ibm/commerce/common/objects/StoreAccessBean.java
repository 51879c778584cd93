// Stand-in for the commerce server's StoreAccessBean (a host program, not rebuilt here): a store row.
package com.ibm.commerce.common.objects;

public class StoreAccessBean {
	public Integer storeId;
	public String identifier;
	public String directory;

	public StoreAccessBean(Integer storeId, String identifier, String directory) {
		this.storeId = storeId;
		this.identifier = identifier;
		this.directory = directory;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDirectory() {
		return directory;
	}
}

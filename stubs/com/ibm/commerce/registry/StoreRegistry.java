// Stand-in for the commerce server's StoreRegistry (a host program, not rebuilt here): stores by id, from HostData.
package com.ibm.commerce.registry;

import com.ibm.commerce.common.objects.StoreAccessBean;
import com.ibm.commerce.host.HostData;

public class StoreRegistry {
	private static final StoreRegistry INSTANCE = new StoreRegistry();

	public static StoreRegistry singleton() {
		return INSTANCE;
	}

	public StoreAccessBean getStore(Integer storeId) {
		return HostData.STORES.get(storeId);
	}
}

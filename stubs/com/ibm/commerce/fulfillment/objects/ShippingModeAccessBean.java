// Stand-in for the commerce server's ShippingModeAccessBean (a host program, not rebuilt here): a ship mode's code, from HostData.
package com.ibm.commerce.fulfillment.objects;

import com.ibm.commerce.host.HostData;

public class ShippingModeAccessBean {
	private String shippingModeId;

	public void setInitKey_shippingModeId(String shippingModeId) {
		this.shippingModeId = shippingModeId;
	}

	public String getCode() {
		return HostData.SHIP_MODE_CODES.get(shippingModeId);
	}
}

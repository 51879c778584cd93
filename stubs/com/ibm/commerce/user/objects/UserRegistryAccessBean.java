// Stand-in for the commerce server's UserRegistryAccessBean (a host program, not rebuilt here): a user's logon, from HostData.
package com.ibm.commerce.user.objects;

import com.ibm.commerce.host.HostData;

public class UserRegistryAccessBean {
	private String userId;

	public void setInitKey_userId(String userId) {
		this.userId = userId;
	}

	public String getLogonId() {
		// An unknown user gives null here; the server's bean throws FinderException.
		return HostData.LOGON_IDS.get(userId);
	}
}

// Stand-in for the commerce server's AddressAccessBean (a host program, not rebuilt here): an address row; a bean keyed by setInitKey_addressId reads the row in HostData.
package com.ibm.commerce.user.objects;

import com.ibm.commerce.host.HostData;

public class AddressAccessBean {
	public String addressId;
	public String firstName;
	public String lastName;
	public String nickName;
	public String address1;
	public String city;
	public String state;
	public String zipCode;

	public void setInitKey_addressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddressId() {
		return addressId;
	}

	private AddressAccessBean row() {
		// An unknown id reads this bean's own fields here, where the server's bean throws
		// FinderException.
		return HostData.ADDRESSES.getOrDefault(addressId, this);
	}

	public String getFirstName() {
		return row().firstName;
	}

	public String getLastName() {
		return row().lastName;
	}

	public String getNickName() {
		return row().nickName;
	}

	public String getAddress1() {
		return row().address1;
	}

	public String getCity() {
		return row().city;
	}

	public String getState() {
		return row().state;
	}

	public String getZipCode() {
		return row().zipCode;
	}
}

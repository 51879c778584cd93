// Stand-in for the commerce server's CatalogEntryDescriptionAccessBean (a host program, not rebuilt here): a catalog entry's description.
package com.ibm.commerce.catalog.objects;

public class CatalogEntryDescriptionAccessBean {
	private final String name;

	public CatalogEntryDescriptionAccessBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

// Stand-in for the commerce server's CatalogEntryAccessBean (a host program, not rebuilt here): a catalog entry with its name.
package com.ibm.commerce.catalog.objects;

public class CatalogEntryAccessBean {
	public String name;

	public CatalogEntryAccessBean(String name) {
		this.name = name;
	}

	/**
	 * Both ids are ignored here; the commerce server looks the description up by language.
	 */
	public CatalogEntryDescriptionAccessBean getDescription(Integer languageId, Integer storeId) {
		return new CatalogEntryDescriptionAccessBean(name);
	}
}

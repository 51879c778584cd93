// Stand-in for the commerce server's LanguageAccessBean (a host program, not rebuilt here): a language row, from HostData.
package com.ibm.commerce.common.objects;

import com.ibm.commerce.host.HostData;

public class LanguageAccessBean {
	private String languageId;

	public void setInitKey_languageId(String languageId) {
		this.languageId = languageId;
	}

	public String getLanguage() {
		return HostData.LANGUAGES.get(languageId);
	}
}

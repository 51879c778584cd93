// Stand-in for the commerce server's DataBeanManager (a host program, not rebuilt here): activates a data bean by calling its populate().
package com.ibm.commerce.beans;

import com.ibm.commerce.exception.ECException;
import com.ibm.commerce.exception.ECSystemException;
import com.ibm.commerce.ras.ECMessage;

public class DataBeanManager {
	public static void activate(Object dataBean) throws ECException {
		try {
			dataBean.getClass().getMethod("populate").invoke(dataBean);
		} catch (ReflectiveOperationException e) {
			throw new ECSystemException(ECMessage._ERR_GENERIC, "DataBeanManager", "activate", e);
		}
	}
}

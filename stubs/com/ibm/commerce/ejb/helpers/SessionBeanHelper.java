// Stand-in for the commerce server's SessionBeanHelper (a host program, not rebuilt here): looks a session bean up by creating it.
package com.ibm.commerce.ejb.helpers;

public class SessionBeanHelper {
	public static Object lookupSessionBean(Class<?> beanClass) throws ReflectiveOperationException {
		return beanClass.getDeclaredConstructor().newInstance();
	}
}

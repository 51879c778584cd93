// Stand-in for the commerce server's persistence context (a host program, not rebuilt here): JPA on an embedded H2 database created from x_savedpayments.sql; each call the container makes runs in one transaction.
package com.ibm.commerce.foundation.persistence;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public final class HostPersistence {
	private static final Logger PROVIDER_LOG = Logger.getLogger("org.hibernate");
	private static EntityManagerFactory factory;
	private static final ThreadLocal<EntityManager> CURRENT = new ThreadLocal<>();

	private HostPersistence() {
	}

	private static synchronized EntityManagerFactory factory() {
		if (factory == null) {
			PROVIDER_LOG.setLevel(Level.WARNING);
			Map<String, String> settings = new HashMap<>();
			settings.put("javax.persistence.jdbc.driver", "org.h2.Driver");
			settings.put("javax.persistence.jdbc.url",
					"jdbc:h2:mem:commerce;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:x_savedpayments.sql'");
			settings.put("javax.persistence.jdbc.user", "sa");
			settings.put("javax.persistence.jdbc.password", "");
			settings.put("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
			factory = Persistence.createEntityManagerFactory("BrainTreePayments", settings);
		}
		return factory;
	}

	/** The entity manager of this thread's transaction, which begins at its first use. */
	public static EntityManager getEntityManager() {
		EntityManager manager = CURRENT.get();
		if (manager == null) {
			manager = factory().createEntityManager();
			manager.getTransaction().begin();
			CURRENT.set(manager);
		}
		return manager;
	}

	/** Ends this thread's transaction, if one began: commits it, or rolls it back. */
	public static void endTransaction(boolean commit) {
		EntityManager manager = CURRENT.get();
		if (manager == null) {
			return;
		}
		CURRENT.remove();
		try {
			if (commit && !manager.getTransaction().getRollbackOnly()) {
				manager.getTransaction().commit();
			} else {
				manager.getTransaction().rollback();
			}
		} finally {
			manager.close();
		}
	}

	/**
	 * The bean as the container hands it out: each call through the interface runs in its own
	 * transaction, committed when the call returns and rolled back when it throws.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T transactional(Class<T> type, T bean) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			boolean done = false;
			try {
				Object result = method.invoke(bean, args);
				done = true;
				return result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			} finally {
				endTransaction(done);
			}
		});
	}
}

package com.hcl.commerce.braintree.persistence;

import com.hcl.commerce.braintree.objects.SavedPayments;
import com.ibm.commerce.foundation.persistence.EntityDao;
import com.ibm.commerce.foundation.persistence.HostPersistence;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Reads and writes X_SAVEDPAYMENTS through the server's entity manager, inside the transaction of
 * the plug-in call.
 */
public class SavedPaymentsDaoImpl implements EntityDao<SavedPayments, Long> {

	/**
	 * The entity manager is fetched from the host on every call, so work joins the transaction of
	 * the current plug-in call.
	 */
	private EntityManager getEntityManager() {
		return HostPersistence.getEntityManager();
	}

	@Override
	public void persist(SavedPayments savedPayments) {
		getEntityManager().persist(savedPayments);
	}

	/**
	 * Runs a named query, binding the parameters to ?1, ?2 and so on in order.
	 */
	@Override
	public List query(String queryName, Object[] parameters) {
		Query query = getEntityManager().createNamedQuery(queryName);
		// The array must not be null: pass an empty array for a query with no parameters. Element
		// 0 binds to ?1.
		for (int i = 0; i < parameters.length; i++) {
			query.setParameter(i + 1, parameters[i]);
		}
		return query.getResultList();
	}

	/**
	 * The next key of x_savedpayments: one above the highest key stored in this transaction's view.
	 */
	@Override
	public Long generatePrimaryKey(String tableName) {
		// MAX returns null on an empty table, so the first key is 1. Otherwise the key is the
		// highest key plus one, e.g. 41 becomes 42.
		Long highest = getEntityManager()
				.createQuery("SELECT MAX(s.savedPaymentsId) FROM SavedPayments s", Long.class).getSingleResult();
		return highest == null ? Long.valueOf(1) : Long.valueOf(highest.longValue() + 1);
	}
}

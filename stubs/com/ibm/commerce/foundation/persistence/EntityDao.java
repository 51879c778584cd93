// Stand-in for the commerce server's EntityDao (a host program, not rebuilt here): the data access interface of an entity.
package com.ibm.commerce.foundation.persistence;

import java.util.List;

public interface EntityDao<T, K> {
	void persist(T entity);

	List query(String queryName, Object[] parameters);

	K generatePrimaryKey(String tableName);
}

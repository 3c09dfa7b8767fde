package com.aldaria.download.net.io;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds at most POOL_MAX_SIZE (10) connection objects, matched by URL.
 */
public class ConnectionPool {
	private static int POOL_MAX_SIZE = 10;

	private static ConnectionPool instance = null;

	private ArrayList<ConnectionObject> pool = null;

	private ConnectionPool() {
		pool = new ArrayList<ConnectionObject>(POOL_MAX_SIZE);
	}

	public static ConnectionPool getInstance() {
		if (instance == null)
			instance = new ConnectionPool();
		return instance;
	}

	/**
	 * Returns an inactive object for the same URL, marked active, or else a new active one while the
	 * pool has room, an inactive object for another URL making way when it is full, or else null.
	 */
	public synchronized ConnectionObject getConnectionObject(String url) {
		if ((url == null) || (url.length() == 0))
			return null;

		ConnectionObject candidate = null;

		Iterator<ConnectionObject> i = pool.iterator();
		while ((candidate == null) && (i.hasNext())) {
			ConnectionObject co = i.next();
			if ((!co.isActive()) && (co.getURL().equals(url))) {
				candidate = co;
				candidate.setActive(true);
			}
		}

		if (candidate == null) {
			for (int j = 0; (pool.size() >= POOL_MAX_SIZE) && (j < pool.size()); j++) {
				if (!pool.get(j).isActive())
					pool.remove(j);
			}
			if (pool.size() < POOL_MAX_SIZE) {
				candidate = new ConnectionObject();
				candidate.setActive(true);
				candidate.setURL(url);
				pool.add(candidate);
			}
		}

		return candidate;
	}

	public synchronized void releaseConnectionObject(ConnectionObject co) {
		if (co != null) {
			// ConnectionObject does not override equals, so only the same instance matches. An
			// object not in the pool is ignored.
			int index = pool.indexOf(co);
			if (index >= 0) {
				ConnectionObject tmp = pool.get(index);
				tmp.setActive(false);
				pool.set(index, tmp);
			}
		}
	}

}

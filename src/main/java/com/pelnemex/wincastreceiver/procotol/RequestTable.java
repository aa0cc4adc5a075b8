/*
 * Stores pending requests by id and lists the ids of completed ones in the order they completed.
 */
package com.pelnemex.wincastreceiver.procotol;

import java.util.Hashtable;
import java.util.Vector;

class RequestTable {

	/**
	 * With capacity 64 and load factor 0.25, the table rehashes when a 17th entry is added.
	 */
	protected Hashtable<Integer, PendingRequest> pending = new Hashtable<>(64, 0.25F);
	protected Vector<Integer> order = new Vector<>(32, 8);

	public RequestTable() {

	}

	public void add(int requestId, String keyA, String keyB, String tag) {
		Integer key = new Integer(requestId);
		// A second add with the same id replaces the earlier request.
		pending.put(key, new PendingRequest(requestId, keyA, keyB, tag));
	}

	public boolean complete(PendingRequest request) {
		Integer key = new Integer(request.getRequestId());
		PendingRequest pendingRequest = pending.get(key);
		if (pendingRequest == null) {
			return false;
		}
		boolean completed = pendingRequest.tryComplete(request);
		if (completed) {
			// Completing a request again appends its id again, so size counts completions, not
			// distinct ids.
			order.addElement(key);
		}
		return completed;
	}

	public int size() {
		return order.size();
	}

	public int getIdAt(int index) {
		int id = 0;
		try {
			id = order.elementAt(index).intValue();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return id;
	}
}

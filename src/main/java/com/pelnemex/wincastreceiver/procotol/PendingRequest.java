/*
 * Records one outstanding request by id and two string keys, with a done flag that tryComplete
 * sets when a matching request is offered.
 */
package com.pelnemex.wincastreceiver.procotol;

class PendingRequest {

	protected int requestId;
	protected String keyA;
	protected String keyB;
	protected String tag;
	protected boolean done;

	public boolean matches(PendingRequest other) {
		// The tag and the done flag are not compared.
		return (other != null) && (requestId == other.requestId) && (keyA.equals(other.keyA)) && (keyB.equals(other.keyB));
	}

	public PendingRequest(int requestId, byte[] keyABytes, byte[] keyBBytes) {
		this.requestId = requestId;
		// Bytes are decoded with the platform default charset.
		keyA = new String(keyABytes);
		keyB = new String(keyBBytes);
		tag = null;
		done = false;
	}

	public PendingRequest(int requestId, String keyA, String keyB, String tag) {
		this.requestId = requestId;
		this.keyA = keyA;
		this.keyB = keyB;
		this.tag = tag;
		done = false;
	}

	public int getRequestId() {
		return requestId;
	}

	public boolean tryComplete(PendingRequest other) {
		if (matches(other)) {
			markDone();
		}
		// Returns the flag, not the match, so a request already done reports true even for a
		// non-matching offer.
		return isDone();
	}

	public void markDone() {
		done = true;
	}

	public boolean isDone() {
		return done;
	}
}

package com.garlano.agcrossselling2.openudid;

/**
 * The states of an OpenUdidFuture.
 */
final class OpenUdidState {
	static final int PENDING = 0;
	static final int CANCELLED = 1;
	static final int READY = 2;
}

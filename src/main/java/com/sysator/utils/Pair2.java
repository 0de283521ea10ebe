/*
 * Immutable pair that is itself serializable, because both type parameters must be Serializable.
 */
package com.sysator.utils;

import java.io.Serializable;

public final class Pair2<S extends Serializable, T extends Serializable> implements Serializable{

	public final S first;
	public final T second;

	public Pair2(S first, T second) {
		this.first = first;
		this.second = second;
	}
}

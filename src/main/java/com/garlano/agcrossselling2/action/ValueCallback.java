/*
 * Single-method callback that receives one String value.
 */
package com.garlano.agcrossselling2.action;

public interface ValueCallback {
	abstract void onValue(String value);
}

/*
 * Lets a running operation be stopped and asked whether it was stopped.
 */
package com.sysator.common.base;

public interface Cancellable {
 	
 	void cancel();
 	 	
 	 boolean isCancelled();
	   
}

/*
 * Callback with a single no-argument method that reports finished work.
 */
package com.sysator.mi9.licensing;

public interface CompletionListener {

    void onComplete();

}

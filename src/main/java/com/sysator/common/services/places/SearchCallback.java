/*
 * Receives a place search's outcome: whether it succeeded, and how many places it returned.
 */
package com.sysator.common.services.places;

@SuppressWarnings("unused")
public interface SearchCallback
{
   public void onResults(boolean success, int numberOfResults);
}

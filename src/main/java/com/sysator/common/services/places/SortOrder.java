package com.sysator.common.services.places;

/**
 * The sort choices for a place search. Each one's sortField is sent as the sort parameter, and
 * null means no sort parameter is sent.
 */
public enum SortOrder
{
   RELEVANCE(null), DISTANCE("location.distance");

   public final String sortField;

   private SortOrder(String sortField)
   {
      this.sortField = sortField;
   }
}

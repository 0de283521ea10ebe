/*
 * Result marker carrying only an id, typed DELETE, with no other data.
 */
package com.sysator.common.services.search.result;

public final class DeleteResult extends SearchResult {
    public DeleteResult(String id) {
        super(id, ResultType.DELETE);
    }
}

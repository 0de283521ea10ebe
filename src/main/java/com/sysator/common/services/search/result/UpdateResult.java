/*
 * Marks an update by id, keeping its update time in the distance field.
 */
package com.sysator.common.services.search.result;

public final class UpdateResult extends SearchResult {

    public UpdateResult(String id, long updateTime) {
        super(id, ResultType.UPDATE);
        this.distance = updateTime;
    }

}

/*
 * Loads one level of an address hierarchy from a ResultStream and forwards each change to a
 * LoaderCallback as a list filter. start installs a ResultCallback on the stream, then passes the
 * stream to the request factory by submit or enqueue. Added results are first linked to the parent
 * result this loader was built for, then wrapped in an AddAllFilter. Deleted results become a
 * RemoveItemsFilter and updated ones an UpdateItemsFilter. Any non-null state change ends the
 * load, reporting failure only for cancellation or map removal. cancel calls reset on the request
 * factory rather than on the stream.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.search.Task;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.ResultCallback;
import com.sysator.common.services.search.ResultState;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.DeleteResult;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.StateResult;
import com.sysator.common.services.search.result.UpdateResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.mi9.Environment2;

import java.util.List;

public final class AddressTreeLoader extends Loader {
    public AddressTreeLoader(final SearchResult searchResult, final ResultStream resultStream) {
        super();
        // The factory is looked up once, when the loader is built, and is used by both start and
        // cancel.
        this.service = Environment2.ServiceLocator.getRequestFactory();
        this.request = resultStream;
        this.parent = searchResult;
        return;
    }

    @Override
    public final boolean start(final LoaderCallback<?> callback) {
        boolean started = false;
        // Without a stream, no callback is registered and start returns false, so the caller
        // receives neither onLoaded nor onFinished.
        if (this.request != null) {
            this.request.setCallback(new ResultCallback() {
                @Override
                public final void onStateChanged(final ResultState resultState) {
                    if (resultState != null) {
                        // Every non-null state calls onFinished. ENDED and any unlisted state
                        // report success; CANCELLED and MAP_REMOVED report failure. A null state
                        // is ignored.
                        switch (resultState) {
                            case ENDED:
                                callback.onFinished(AddressTreeLoader.this, true);
                                break;
                            case CANCELLED:
                            case MAP_REMOVED:
                                callback.onFinished(AddressTreeLoader.this, false);
                                break;
                            default:
                                callback.onFinished(AddressTreeLoader.this, true);
                        }
                    }
                }

                @Override
                public final void onAdded(final List<SearchResult> searchResults) {
                    // Link each new result to the parent it was requested for
                    if (AddressTreeLoader.this.parent != null) {
                        final SearchResult searchResult = AddressTreeLoader.this.parent;
                        for (SearchResult result : searchResults) {
                            // The parent is chosen by the child's type. STATE children always take
                            // the parent as a CountryResult. AREA and SETTLEMENT children take a
                            // country or state parent. ROAD children take an area, settlement or
                            // zip-code parent. HOUSE_NUMBER children take a road parent. Any other
                            // combination leaves that result without a parent.
                            final ResultType resultType = result.getType2();
                            if (resultType == ResultType.STATE) {
                                // This cast assumes the parent is a CountryResult whenever state
                                // results arrive; any other parent class throws ClassCastException
                                // here.
                                result.setParent((CountryResult) AddressTreeLoader.this.parent);
                            } else {
                                if (resultType == ResultType.AREA || resultType == ResultType.SETTLEMENT) {
                                    if (searchResult.getType2() == ResultType.COUNTRY) {
                                        result.setParent((CountryResult) AddressTreeLoader.this.parent);
                                    } else if (searchResult.getType2() == ResultType.STATE) {
                                        result.setParent((StateResult) AddressTreeLoader.this.parent);
                                    }
                                } else {
                                    // Child types other than ROAD and HOUSE_NUMBER, such as
                                    // COUNTRY or ZIP_CODE, reach continue and are not linked.
                                    if (resultType != ResultType.ROAD) {
                                        if (resultType != ResultType.HOUSE_NUMBER) {
                                            continue;
                                        }

                                        // The instanceof guard keeps a non-road parent from being
                                        // cast. In that case the house number is only traced and
                                        // stays without a parent.
                                        if (AddressTreeLoader.this.parent instanceof RoadResult) {
                                            ((HouseNumberResult) result).setParent((RoadResult) AddressTreeLoader.this.parent);
                                        } else {
                                            DebugTrace.traceLong("Bug #2729!!! parent:" + searchResult.getType2().name());
                                        }
                                    } else {
                                        final ResultType resultType2 = AddressTreeLoader.this.parent.getType2();
                                        // For example, a ROAD under a ZIP_CODE parent is linked to
                                        // that zip code, while a ROAD under a COUNTRY parent hits
                                        // continue and stays unlinked.
                                        if (resultType2 != ResultType.AREA && resultType2 != ResultType.SETTLEMENT) {
                                            if (resultType2 != ResultType.ZIP_CODE) {
                                                continue;
                                            }

                                            result.setParent((ZipCodeResult) AddressTreeLoader.this.parent);
                                        } else {
                                            result.setParent((SettlementResult) AddressTreeLoader.this.parent);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Every result in the batch is forwarded, linked or not. continue only skips
                    // the linking, and a null parent skips it for the whole batch.
                    callback.onLoaded(AddressTreeLoader.this, new AddAllFilter(searchResults));
                }

                @Override
                public final void onDeleted(final List<DeleteResult> items) {
                    // Deletions are applied by name match against the displayed list.
                    callback.onLoaded(AddressTreeLoader.this, new RemoveItemsFilter(items));
                }

                @Override
                public final void onUpdated(final List<UpdateResult> items) {
                    // Updates change values in place on matching entries without adding or
                    // removing any.
                    callback.onLoaded(AddressTreeLoader.this, new UpdateItemsFilter(items));
                }
            });
            // Synchronous streams are submitted; all others are queued as tasks.
            if (this.request.isSynchronous()) {
                this.service.submit(this.request);
            } else {
                this.service.enqueue((Task) this.request);
            }
            // The flag is true as soon as the stream is handed off, whether or not any results
            // ever arrive.
            started = true;
        }
        return started;
    }

    @Override
    public final void cancel() {
        // This does not depend on the stream's state, so it can be called even when start returned
        // false.
        this.service.reset();
        return;
    }

    /**
     * Package-private so the anonymous callback can read it. When it is null, added results are
     * passed on with no parent set.
     */
    SearchResult parent;
    private final ResultStream request;
    private final RequestFactory service;
}

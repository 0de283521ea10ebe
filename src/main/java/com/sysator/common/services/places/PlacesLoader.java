/*
 * Runs one place search in the background for the go-to loader framework. It calls
 * ApontadorService.search off the UI thread, then reports to both the loader callback and the
 * optional SearchCallback from onResult. Cancelling sets a flag that stops any later result from
 * being reported, and also cancels the shared request token so the HTTP call can abort.
 */
package com.sysator.common.services.places;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.http.CancellableRequest;
import com.sysator.ui.go_to.loaders.AddAllFilter;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.LoaderCallback;

import java.util.List;

public final class PlacesLoader extends Loader
{
   final SearchCallback callback;
   final String query;
   final Coordinate location;
   final SortOrder sortOrder;
   final PoiCategoryResult filter;

   /**
    * Holds the task started by start, so cancel can reach it. Before start it is null and cancel
    * does nothing.
    */
   private BackgroundTask<Object, Void, List<ApontadorPlace>> task;

   public PlacesLoader(SearchCallback callback, String query, Coordinate location, SortOrder sortOrder, PoiCategoryResult filter)
   {
      this.callback = callback;
      this.query = query;
      this.location = location;
      this.sortOrder = sortOrder;
      this.filter = filter;
   }

   @Override
   public boolean start(final LoaderCallback<?> loaderCallback)
   {
      // The same token is handed to search and cancelled by cancelTask, which links loader
      // cancellation to the HTTP request.
      final CancellableRequest request = new CancellableRequest();
      task = new ResultTask<List<ApontadorPlace>>()
      {
         // Set only by cancelTask. Once true, onResult reports nothing to either callback.
         private boolean cancelled = false;

         @Override
         protected void onResult(List<ApontadorPlace> result)
         {
            super.onResult(result);
            if (!cancelled)
            {
               // A null result covers every search failure and reports onFinished(false) with a
               // count of 0. An empty list counts as success with 0 results.
               if (result == null)
               {
                  loaderCallback.onFinished(PlacesLoader.this, false);
                  if (callback != null) callback.onResults(false, 0);
               }
               else
               {
                  // onLoaded is called before onFinished, so the places are delivered before the
                  // loader is reported finished.
                  loaderCallback.onLoaded(PlacesLoader.this, new AddAllFilter(result));
                  loaderCallback.onFinished(PlacesLoader.this, true);
                  if (callback != null) callback.onResults(true, result.size());
               }
            }
         }

         @Override
         protected List<ApontadorPlace> compute()
         {
            return ApontadorService.INSTANCE.search(query, location, sortOrder, filter, request);
         }

         @Override
         public boolean cancelTask(boolean mayInterruptIfRunning)
         {
            // The flag is set before the request is cancelled, so a failure caused by the
            // cancellation is not reported as a normal result.
            cancelled = true;
            request.cancel();
            return super.cancelTask(mayInterruptIfRunning);
         }
      };
      task.execute();
      return true;
   }

   @Override
   public void cancel()
   {
      // Passing true allows the running task to be interrupted as well as flagged.
      if (task != null) task.cancelTask(true);
   }
}

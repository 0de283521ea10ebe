package com.sysator.ui.search;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.billing.Billing;

import java.util.List;

/**
 * Loads the child groups of the fragment's parentCategory off the main thread.
 */
final class StoreCategoriesFragment$1 extends ResultTask {

    final StoreCategoriesFragment fragment;

    StoreCategoriesFragment$1(StoreCategoriesFragment StoreCategoriesfragment) {
        fragment = StoreCategoriesfragment;
    }

    @Override
    protected final void onResult(Object result) {

        List res = (List)result;

        // A null result means the catalog could not be fetched. The list is cleared so the next
        // onStart retries.
        if(res == null)
        {
            fragment.categories.clear();
            fragment.showNoCatalog();
        }
        else
        {
            fragment.categories = res;
            fragment.hideProgress();
            fragment.show();
        }
        // Clearing the reference tells onStop that there is nothing left to cancel.
        fragment.loadTask = null;
    }

    @Override
    protected final Object compute() {
        return Billing.fetchCategories(fragment.parentCategory);
    }
}

/*
 * A map point whose value, unless given, is computed on the first getValue call and then cached.
 */
package com.sysator.common.services.favourites2;

import com.sysator.common.services.model.MapPoi;

public abstract class LazyValue<C> extends MapPoi {

  private C value = null;

  public LazyValue(C value, long id) {
    super(String.valueOf(id));
    this.value = value;
  }

  public LazyValue() {
    this(null, 0);
  }

  public abstract C compute();

  public final C getValue() {
    // A null from compute is not cached, so compute runs again on the next call.
    if (this.value == null) {
      this.value = compute();
    }
    return this.value;
  }
}

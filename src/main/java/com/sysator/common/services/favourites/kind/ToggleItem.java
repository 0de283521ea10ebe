/*
 * An item whose kind, ACTIVE or INACTIVE, is fixed by the flag given at construction.
 */
package com.sysator.common.services.favourites.kind;

public final class ToggleItem extends ItemKind {

  private boolean active;

  public ToggleItem(boolean active) {
    this.active = active;
  }

  @Override
  public final int kind() {
    return active ? ItemKinds.ACTIVE : ItemKinds.INACTIVE;
  }
}

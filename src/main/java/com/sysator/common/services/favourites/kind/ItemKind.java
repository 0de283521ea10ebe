/*
 * Items report an int kind, and isTerminal tests it against ItemKinds.TERMINAL.
 */
package com.sysator.common.services.favourites.kind;

public abstract class ItemKind {

  public final boolean isTerminal() {
    return (kind() == ItemKinds.TERMINAL);
  }

  public abstract int kind();
}

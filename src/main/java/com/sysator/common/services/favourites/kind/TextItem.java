/*
 * Plain holder of an item's text fields, visibility flag and level; its kind is fixed at
 * ItemKinds.TERMINAL, so isTerminal returns true.
 */
package com.sysator.common.services.favourites.kind;

public final class TextItem extends ItemKind {

  /**
   * The strings start as null and stay null until set; visible defaults to true and level to 0,
   * with no checks on any value.
   */
  private String title = null;
  private String subtitle = null;
  private String code = null;
  private String key = null;
  private boolean visible = true;
  private int level = 0;

  @Override
  public final int kind() {
    return ItemKinds.TERMINAL;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getSubtitle() {
    return this.subtitle;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public final String getCode() {
    return this.code;
  }

  public final void setCode(String code) {
    this.code = code;
  }

  public final String getKey() {
    return this.key;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final void setLevel(int level) {
    this.level = level;
  }
}

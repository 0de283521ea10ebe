/*
 * Describes one selectable language, either backed by a store product and item or built
 * automatically from a bare Locale. The chosen constructor fixes the mode, and getDisplayName and
 * getCode branch on the automatic flag to read either the locale or the product data. Every field
 * is final, so an instance does not change after construction.
 */
package com.sysator.ui.settings.model;

import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.utils.string.StringUtils;

import java.io.Serializable;
import java.util.Locale;

public final class LanguageOption implements Serializable {

  private final Product     entry;
  private final ProductItem item;
  private final boolean     automatic;
  private final boolean     visible;
  private final Locale      locale;
  private final String      language;
  private final String      country;
  private final boolean     checked;

  /**
   * Checked mirrors visible, and language and country come from the locale, which must not be
   * null.
   */
  public LanguageOption(final Product entry, final ProductItem item, final boolean visible, final Locale locale) {
    this.entry = entry;
    this.item = item;
    this.automatic = false;
    this.locale = locale;
    this.visible = visible;
    this.checked = visible;
    this.language = locale.getLanguage();
    this.country = locale.getCountry();
  }

  /**
   * There is no product data, so getDisplayName and getCode read only the locale. The option is
   * always visible and never checked.
   */
  public LanguageOption(final Locale locale) {
    this.entry = null;
    this.item = null;
    this.automatic = true;
    this.visible = true;
    this.checked = false;
    this.locale = locale;
    this.language = locale.getLanguage();
    this.country = locale.getCountry();
  }

  public final Product getEntry() {
    return entry;
  }

  public final ProductItem getItem() {
    return item;
  }

  public final boolean isAutomatic() {
    return automatic;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final boolean isChecked() {
    return checked;
  }

  public final Locale getLocale() {
    return locale;
  }

  public final String getLanguage() {
    return language;
  }

  public final String getCountry() {
    return country;
  }

  public final String getDisplayName() {
    return automatic ? StringUtils.capitalize(locale.getDisplayName()) : entry.getName();
  }

  public final String getCode() {
    // For an automatic option with Locale("es", "ES") the code is "es_ES"; otherwise an item id of
    // 42 gives "42".
    return automatic ? locale.toString() : String.valueOf(item.getId());
  }
}

package com.sysator.common.results;

import com.sysator.common.services.model.Coordinate;

/**
 * Check-in request
 */
public final class CheckinRequest {

  /**
   * Each property stays null until its setter is called. No setter checks its value, so callers
   * must allow for null on every getter.
   */
  private String title = null;
  private String subtitle = null;
  private String details = null;
  private String link = null;
  /**
   * The position may be null when no coordinate was set.
   */
  private Coordinate position = null;

  /**
   * Gets title property
   * 
   * @return title property
   */
  public final String getTitle() {
    return this.title;
  }

  /**
   * Sets title property
   * 
   * @param title
   *          the title to set
   */
  public final void setTitle(String title) {
    this.title = title;
  }

  /**
   * Gets subtitle property
   * 
   * @return subtitle property
   */
  public final String getSubtitle() {
    return this.subtitle;
  }

  /**
   * Sets subtitle property
   * 
   * @param subtitle
   *          the subtitle to set
   */
  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * Gets details property
   * 
   * @return details property
   */
  public final String getDetails() {
    return this.details;
  }

  /**
   * Sets details property
   * 
   * @param details
   *          the details to set
   */
  public final void setDetails(String details) {
    this.details = details;
  }

  /**
   * Gets link property
   * 
   * @return link property
   */
  public final String getLink() {
    return this.link;
  }

  /**
   * Sets link property
   * 
   * @param link
   *          the link to set
   */
  public final void setLink(String link) {
    this.link = link;
  }

  /**
   * Gets position property
   * 
   * @return position property
   */
  public final Coordinate getPosition() {
    return this.position;
  }

  /**
   * Sets position property
   * 
   * @param position
   *          the position to set
   */
  public final void setPosition(Coordinate position) {
    this.position = position;
  }
}

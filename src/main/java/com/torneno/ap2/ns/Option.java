/*
 * Serializable bean describing one option: an id, a label, a type and two arrays of value ids and
 * value labels. The PERSISTENCE_ constants hold the number of days their names give, so
 * PERSISTENCE_SEVEN_DAYS is 7.
 */
package com.torneno.ap2.ns;

import java.io.Serializable;

public class Option implements Serializable {

  public static final int OPTION_TIMING      = 2;
  public static final int OPTION_PERSISTENCE = 3;

  public static final int TIMING_IMMEDIATE = 1;
  public static final int TIMING_HOURLY    = 2;
  public static final int TIMING_DAILY     = 3;
  public static final int TIMING_WEEKLY    = 4;

  public static final int PERSISTENCE_ONE_DAY      = 1;
  public static final int PERSISTENCE_TWO_DAYS     = 2;
  public static final int PERSISTENCE_THREE_DAYS   = 3;
  public static final int PERSISTENCE_FIVE_DAYS    = 5;
  public static final int PERSISTENCE_SEVEN_DAYS   = 7;
  public static final int PERSISTENCE_TEN_DAYS     = 10;
  public static final int PERSISTENCE_FIFTEEN_DAYS = 15;
  public static final int PERSISTENCE_TWENTY_DAYS  = 20;
  public static final int PERSISTENCE_THIRTY_DAYS  = 30;
  public static final int PERSISTENCE_FIFTY_DAYS   = 50;
  public static final int PERSISTENCE_HUNDRED_DAYS = 100;

  private int id;
  private String label;
  private int type;
  /**
   * The setters store the arrays passed in and the getters return those same arrays, so a caller's
   * later changes show in this option.
   */
  private int[] valueIds;
  private String[] valueLabels;

  public Option() { }

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setValueIds(int[] valueIds) {
    this.valueIds = valueIds;
  }

  public int[] getValueIds() {
    return valueIds;
  }

  public void setValueLabels(String[] valueLabels) {
    this.valueLabels = valueLabels;
  }

  public String[] getValueLabels() {
    return valueLabels;
  }
}

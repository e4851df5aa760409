// Stand-in for the platform's navigation tab, bound by JAXB from the navigation config.
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.LocalObject;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

public class NavigationButton implements Serializable {
  private String label;
  private boolean labelLocalized;
  private String path;
  private boolean targeted;
  private String counter;
  private LocalObject[] targetedPeople = new LocalObject[0];
  private LocalObject[] excludedPeople = new LocalObject[0];

  public NavigationButton() {
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @XmlTransient
  public boolean isLabelLocalized() {
    return labelLocalized;
  }

  public void setLabelLocalized(boolean labelLocalized) {
    this.labelLocalized = labelLocalized;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean getTargeted() {
    return targeted;
  }

  public void setTargeted(boolean targeted) {
    this.targeted = targeted;
  }

  /** The class name of the tab's NavigationCounter, or null. */
  public String getCounter() {
    return counter;
  }

  public void setCounter(String counter) {
    this.counter = counter;
  }

  /** Never null. */
  @XmlElementWrapper(name = "targetedPeople")
  @XmlElement(name = "person")
  public LocalObject[] getTargetedPeople() {
    return targetedPeople;
  }

  public void setTargetedPeople(LocalObject[] targetedPeople) {
    this.targetedPeople = targetedPeople == null ? new LocalObject[0] : targetedPeople;
  }

  /** Never null. */
  @XmlElementWrapper(name = "excludedPeople")
  @XmlElement(name = "person")
  public LocalObject[] getExcludedPeople() {
    return excludedPeople;
  }

  public void setExcludedPeople(LocalObject[] excludedPeople) {
    this.excludedPeople = excludedPeople == null ? new LocalObject[0] : excludedPeople;
  }

  /** Buttons are the same when they lead to the same path. */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof NavigationButton)) {
      return false;
    }
    String otherPath = ((NavigationButton) o).path;
    return path == null ? otherPath == null : path.equals(otherPath);
  }

  @Override
  public int hashCode() {
    return path == null ? 0 : path.hashCode();
  }
}

/*
 * Sorts FavoriteDescriptor objects case-insensitively by name: null descriptors come first, then
 * descriptors with null names. Because the comparator is raw, an argument that is not a
 * FavoriteDescriptor throws ClassCastException at the casts.
 */
package com.torneno.ap2.favorites;

import java.util.Comparator;

public class FavoriteDescriptorNameComparator implements Comparator {

  public int compare(final Object o1_, final Object o2_) {
    final FavoriteDescriptor fd1 = (FavoriteDescriptor) o1_;
    final FavoriteDescriptor fd2 = (FavoriteDescriptor) o2_;
    
    //check for null or same object
    if(fd1 == fd2) {
      return 0;
    }
    if(fd1 == null) {
      return -1;
    }
    if(fd2 == null) {
      return 1;
    }
    
    final String fd1Name = fd1.getName();
    final String fd2Name = fd2.getName();
    
    //check if names are the same
    if(fd1Name == fd2Name) {
      return 0;
    }
    if(fd1Name == null) {
      return -1;
    }
    if(fd2Name == null) {
      return 1;
    }
    
    return fd1Name.compareToIgnoreCase(fd2Name);
  }
  
}

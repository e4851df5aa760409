// Stand-in for the platform's contract of forms that the search component fills.
package com.torneno.asi.components.search;

public interface SearchableForm {

  String getSearchId();

  void setSearchId(String searchId);

  Long getCategoryId();

  void setCategoryId(Long categoryId);
}

/*
 * Struts form bean holding global search input: the query, the search type, the current page id,
 * and the category and search id required by SearchableForm. Every accessor only stores or returns
 * its backing field, with no validation or defaults, so each value stays null until its setter
 * runs.
 */
package com.torneno.ap2;

import com.torneno.asi.components.search.SearchableForm;
import com.torneno.common.struts.BaseActionForm;

public class GlobalSearchPortalForm
   extends BaseActionForm
   implements SearchableForm
{
   private String _query;
   private String _searchtype;
   private String _page;
   private Long _categoryId;
   private String _searchId;

   public void setQuery (String query)
   {
      _query = query;
   }

   public String getQuery ()
   {
      return _query;
   }

   /**
    * Following JavaBeans naming, this setter and get$p expose a property called "$p" and keep its
    * value in _page.
    */
   public void set$p (String page)
   {
      _page = page;
   }

   public String get$p ()
   {
      return _page;
   }

   public void setSearchtype (String searchType)
   {
      _searchtype = searchType;
   }

   public String getSearchtype ()
   {
      return _searchtype;
   }

   /**
    * The four overridden accessors satisfy the SearchableForm interface; the query, search type
    * and page accessors are specific to this form.
    */
   @Override
  public String getSearchId ()
   {
      return _searchId;
   }

   @Override
  public void setSearchId (String searchId)
   {
      _searchId = searchId;
   }

   @Override
  public Long getCategoryId ()
   {
      return _categoryId;
   }

   @Override
  public void setCategoryId (Long categoryId)
   {
      _categoryId = categoryId;
   }
}

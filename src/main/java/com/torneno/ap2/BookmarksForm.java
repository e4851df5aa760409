/*
 * Struts form holding the checked bookmark ids, bound to the cbm property as an array of Long.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseActionForm;

/**
 * Bookmark action form
 */
public class BookmarksForm extends BaseActionForm{
  private Long[] _bookmarks; 
  
  public Long[] getCbm(){
   return _bookmarks;
  }
  
  public void setCbm(Long[] bookmarks){
    _bookmarks = bookmarks;
  }
}

/*
 * A serializable bean holding one category's id, name, parent, page count and nested
 * subcategories. Setters fill it and getters read it back, with no other logic.
 */
package com.torneno.ap2;

import java.io.Serializable;

/**
 * Class for information to be passed back from CategoryController.
 *
 */
public class Category implements Serializable{

    private Long _category;
    private String _categoryName;
    /**
     * The setter keeps the caller's array and the getter returns that same array, so every holder
     * sees changes to its elements; the field is null until it is set.
     */
    private Category[] _subcategories;
    private int _categoryParent;
    private long _pageCount;

    public Category() {
    }

    public Long getCategory() {
        return _category;
    }

    public void setCategory(Long category) {
        this._category = category;
    }

    public String getCategoryName() {
        return _categoryName;
    }

    public void setCategoryName(String categoryName) {
        this._categoryName = categoryName;
    }

    public Category[] getSubcategories() {
        return _subcategories;
    }

    public void setSubcategories(Category[] subcategories) {
        this._subcategories = subcategories;
    }

    public int getCategoryParent() {
        return _categoryParent;
    }

    public void setCategoryParent(int categoryParent) {
        this._categoryParent = categoryParent;
    }

    public long getPageCount() {
        return _pageCount;
    }

    public void setPageCount(long pageCount) {
        this._pageCount = pageCount;
    }
}

/*
 * Struts form holding a new category's name and parent id; getParent maps a missing parent or the
 * value -1 to null.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseActionForm;

public class CreateCategoryForm extends BaseActionForm
{
	private String _name = null;
	private Long _parent = null;

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }

	public Long getParent() {
		if (_parent == null || _parent.intValue() == -1)
			return null;
		else
			return _parent;
	}
	public void setParent(Long parent) { _parent = parent; }
}

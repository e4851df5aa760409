package com.torneno.ap2.p.md;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.personalization.Group;

/**
 * The form that corresponds to the real directory
 */
public class DirectoryForm extends BaseActionForm {
	
	/**
	 * The id of the group to get directory information for
	 */
	private Long _groupId;
	
	/**
	 * The group to display in the directory portlet
	 */
	private Group _group;

	/**
	 * Get the group that corresponds to the portlet
	 *
	 * @return Returns the group to display in the directory
	 * portlet
	 */
	public Group getGroup() {
		return _group;
	}
	
	/**
	 * Get the identifier of the group to display information for
	 * 
	 * @return Returns The id of the group
	 */
	public Long getGroupId() {
		return _groupId;
	}
	
	/**
	 * Set the group to display in the directory portlet
	 * 
	 * @param group The group to display
	 */
	public void setGroup(Group group) {
		this._group = group;
	}
	
	/**
	 * Set the group id of the group to display information for
	 * 
	 * @param groupId The id of the group
	 */
	public void setGroupId(Long groupId) {
		this._groupId = groupId;
	}
	
}

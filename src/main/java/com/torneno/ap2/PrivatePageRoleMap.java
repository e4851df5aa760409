package com.torneno.ap2;

/**
 * This extension of PrivatePortalRoleMap also includes an approver role.
 * This PrivatePortalRoleMap is used for Pages Only!
 */
public class PrivatePageRoleMap extends PrivatePortalRoleMap
{
  /** The approver role group constant. */
  public static final String APPROVER = "approver";

  /**
   * <p>Accessor for the approver role's allowed users.</p>
   *
   * @return a <code>String[]</code> value
   */
  public String[] getApprovers() {
    // Approver users are held under "users" as String names and approver groups under "groups" as
    // Long ids. The casts in these accessors depend on that pairing.
    return (String[]) getActorsInRole(APPROVER, "users");
  }
  
  /**
   * <p>Accessor for the approver role's allowed groups.</p>
   *
   * @return a <code>Long[]</code> value
   */
  public Long[] getApproverGroups() {
    return (Long[]) getActorsInRole(APPROVER, "groups");
  }

  /**
   * <p>Add an array of users to the approver role.</p>
   *
   * @param users a <code>String[]</code> value
   */
  public void addApprovers(String[] users) {
    addActorsToRole(APPROVER, "users", users);
  }

  /**
   * <p>Add an array of user groups to the approver role.</p>
   *
   * @param groups a <code>Long[]</code> value
   */
  public void addApproverGroups(Long[] groups) {
    addActorsToRole(APPROVER, "groups", groups);
  }

  /**
   * <p>Remove an array of users from the approver role.</p>
   *
   * @param users a <code>String[]</code> value
   */
  public void removeApprovers(String[] users) {
    removeActorsFromRole(APPROVER, "users", users);
  }

  /**
   * <p>Remove an array of user groups from the approver role.</p>
   *
   * @param groups a <code>Long[]</code> value
   */
  public void removeApproverGroups(Long[] groups) {
    removeActorsFromRole(APPROVER, "groups", groups);
  }

  /**
   * <p>Set users to have the approver role, overwriting all existing users with that role.</p>
   *
   * @param users a <code>String[]</code> value
   */
  public void setApprovers(String[] users) {
    // Set replaces the whole user list for the role, while add and remove change only the given
    // entries.
    setActorsInRole(APPROVER, "users", users);
  }

  /**
   * <p>Set user groups to have the approver role, overwriting all existing user groups with that role.</p>
   *
   * @param groups a <code>Long[]</code> value
   */
  public void setApproverGroups(Long[] groups) {
    // Groups are replaced independently of users, so setting one leaves the other untouched.
    setActorsInRole(APPROVER, "groups", groups);
  }
}

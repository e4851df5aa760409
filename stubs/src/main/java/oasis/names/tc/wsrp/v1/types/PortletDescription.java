// Stand-in for the OASIS WSRP v1 description of an offered portlet.
package oasis.names.tc.wsrp.v1.types;

/**
 * Carries only the handle, markup types and four text fields, unlike the WSRP v1 description,
 * which also has keywords, groupID, userCategories and flags such as usesMethodGet.
 */
public class PortletDescription {

  private String _portletHandle;
  private MarkupType[] _markupTypes;
  private LocalizedString _title;
  private LocalizedString _shortTitle;
  private LocalizedString _description;
  private LocalizedString _displayName;

  public PortletDescription() {
  }

  public String getPortletHandle() {
    return _portletHandle;
  }

  public void setPortletHandle(String portletHandle_) {
    _portletHandle = portletHandle_;
  }

  public MarkupType[] getMarkupTypes() {
    return _markupTypes;
  }

  public void setMarkupTypes(MarkupType[] markupTypes_) {
    _markupTypes = markupTypes_;
  }

  public LocalizedString getTitle() {
    return _title;
  }

  public void setTitle(LocalizedString title_) {
    _title = title_;
  }

  public LocalizedString getShortTitle() {
    return _shortTitle;
  }

  public void setShortTitle(LocalizedString shortTitle_) {
    _shortTitle = shortTitle_;
  }

  public LocalizedString getDescription() {
    return _description;
  }

  public void setDescription(LocalizedString description_) {
    _description = description_;
  }

  public LocalizedString getDisplayName() {
    return _displayName;
  }

  public void setDisplayName(LocalizedString displayName_) {
    _displayName = displayName_;
  }
}

/*
 * Helpers for link portlets. Four converters copy a Link into a GroupMessageLink or
 * LeaderMessageLink and back by matching bean property names, and each rejects null input with a
 * localized InvalidLinkException. getLocalObjectFromChannelType maps a links channel type string
 * to the LocalObject that owns the links. prefixAndSuffixLinkUrl rewrites a link's URL with its
 * type's prefix and suffix, using the types that getLinkTypes caches in the session.
 * getIntuitiveUrlsForLinks builds javascript calls for link targets.
 */
package com.torneno.ap2;

import com.torneno.ap2.util.JavascriptMapping;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageLink;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageLink;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;
import com.torneno.suiteapi.portal.portlets.links.Link;
import com.torneno.suiteapi.portal.portlets.links.LinkType;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class LinkUtil {

  private static final String LOG_NAME = LinkUtil.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  /**
   * The bundle name resolves to text.java.com.torneno.ap2.LinkUtil and supplies the null-link
   * message used by all four converters.
   */
  private static final String TEXT_BUNDLE = "text.java." + LOG_NAME;

  // Message keys
  private static final String NULL_LINK_KEY = "message.null_link";

  public static GroupMessageLink getGroupMessageLink(Link link_, Locale locale_) throws InvalidLinkException, Exception {

    // Null input fails fast: the message is read from TEXT_BUNDLE in the given locale, logged at
    // info level and carried by the InvalidLinkException.
    if (link_ == null) {
      ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, locale_);
      String message = BundleUtils.getText(rb, NULL_LINK_KEY);
      LOG.info(message);
      throw new InvalidLinkException(message);
    }

    GroupMessageLink glink = new GroupMessageLink();
    try {
      // commons-beanutils copies each readable property of link_ to the writable property of the
      // same name on glink and skips properties glink cannot take. A failed copy is logged and
      // rethrown unchanged.
      PropertyUtils.copyProperties(glink, link_);
    } catch (Exception e) {
      LOG.info("Exception caught poulating GroupMessageLink: " + e);
      throw e;
    }

    return glink;
  }

  public static Link getLink(GroupMessageLink link_, Locale locale_) throws InvalidLinkException, Exception {

    if (link_ == null) {
      ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, locale_);
      String message = BundleUtils.getText(rb, NULL_LINK_KEY);
      LOG.info(message);
      throw new InvalidLinkException(message);
    }

    Link link = new Link();
    try {
      // This is the same copy in the opposite direction, so a round trip keeps only the properties
      // both bean classes share.
      PropertyUtils.copyProperties(link, link_);
    } catch (Exception e) {
      LOG.info("Exception caught poulating Link: " + e);
      throw e;
    }

    return link;
  }

  public static LeaderMessageLink getLeaderMessageLink(Link link_, Locale locale_) throws InvalidLinkException, Exception {

    if (link_ == null) {
      ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, locale_);
      String message = BundleUtils.getText(rb, NULL_LINK_KEY);
      LOG.info(message);
      throw new InvalidLinkException(message);
    }

    LeaderMessageLink llink = new LeaderMessageLink();
    try {
      // Follows the same pattern as getGroupMessageLink, with a LeaderMessageLink as the target.
      PropertyUtils.copyProperties(llink, link_);
    } catch (Exception e) {
      LOG.info("Exception caught poulating GroupMessageLink: " + e);
      throw e;
    }

    return llink;
  }

  public static Link getLink(LeaderMessageLink link_, Locale locale_) throws InvalidLinkException, Exception {

    if (link_ == null) {
      ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, locale_);
      String message = BundleUtils.getText(rb, NULL_LINK_KEY);
      LOG.info(message);
      throw new InvalidLinkException(message);
    }

    Link link = new Link();
    try {
      PropertyUtils.copyProperties(link, link_);
    } catch (Exception e) {
      LOG.info("Exception caught poulating Link: " + e);
      throw e;
    }

    return link;
  }

  /**
   * A mapping function for getting the LocalObject for a set of LinkTypes. Note that the context of a links channel
   * must be determined by state information on the portalState or its associated PortletState objects.
   * 
   * @param type_
   *          A String representing the LocalObjectType
   * @param portalState_
   *          A PortalState object for persistence
   * @param portletState_
   *          The PortletState holding the group id for group links
   * @return Returns a LocalObject based on the type passed.
   */
  public static LocalObject getLocalObjectFromChannelType(String type_, PortalState portalState_, PortletState portletState_) {

    // A null or empty type is logged and yields null, as does any unrecognised type below, so
    // callers must handle a null LocalObject.
    if (type_ == null || type_.equals("")) {
      LOG.error("Invalid LocalObject specified for links channel root");
      return null;
    }

    // links is owned by the current portlet, myLinks by the user's username, and groupLinks by the
    // group id stored on the portlet state.
    if (type_.equals("links")) return new LocalObject(ObjectTypeMapping.TYPE_PORTLET, portalState_.getCurrentPortletId());
    else if (type_.equals("myLinks")) return new LocalObject(ObjectTypeMapping.TYPE_USER, portalState_.getUser().getUsername());
    else if (type_.equals("groupLinks")) {
      Object o = null;
      // groupId must be stored as a String holding a number. Another type fails the cast, and null
      // or non-numeric text makes new Long throw NumberFormatException.
      o = portletState_.getAttribute("groupId");
      String groupIdString = (String) o;
      Long groupId = new Long(groupIdString);
      return new LocalObject(ObjectTypeMapping.TYPE_GROUP, groupId);
    } else {
      LOG.error("Invalid LocalObject specified for links channel root");
      return null;
    }
  }

  /**
   * Concatenates the prefix and the suffix for a given linktype.
   * 
   * @param link_
   * @param request_
   * 
   */
  @SuppressWarnings("deprecation")
  public static void prefixAndSuffixLinkUrl(Link link_, HttpServletRequest request_) {
    // The id is assigned inside the condition below, and the method returns with nothing changed
    // when the link or its type id is null.
    Long linkTypeId = null;

    if (link_ == null || (linkTypeId = link_.getLinkTypeId()) == null) {
      LOG.info("No link type specified");
      return;
    }

    LinkType[] linkTypes = getLinkTypes(request_);

    boolean foundLinkType = false;
    if (linkTypes != null && linkTypes.length > 0) {
      for (int i = 0; i < linkTypes.length; i++) {
        // Ids are compared with equals, so Long values match by value; because of the break, only
        // the first matching type is applied.
        if (linkTypes[i].getId().equals(linkTypeId)) {
          foundLinkType = true;
          String prefix = linkTypes[i].getPrefix();
          String suffix = linkTypes[i].getSuffix();
          String url = link_.getUrl();

          if (url != null) {
            // Each part is added only when missing. With prefix p: and suffix ;s, url abc becomes
            // p:abc;s, and p:abc;s stays as it is, so repeated calls do not stack them.
            if (!url.startsWith(prefix, 0)) url = prefix + url;

            if (!url.endsWith(suffix)) url = url + suffix;

            link_.setUrl(url);
          } else LOG.info("Url is null");
          break;
        }
      }
    } else LOG.info("No link types set in session");

    // A missing type, an empty type list and a null URL are only logged at info level, and the
    // link is left unchanged.
    if (!foundLinkType) LOG.info("Link type " + linkTypeId + " not found");
  }

  @SuppressWarnings("deprecation")
  public static LinkType[] getLinkTypes(HttpServletRequest request_) {
    HttpSession hs = request_.getSession();
    // getSession creates a session if none exists. The types are read once a session.
    Object o = hs.getAttribute(Constants.KEY_LINK_TYPES);
    // On a session's first call the types are fetched from the links service, with a context built
    // from this request, and stored under KEY_LINK_TYPES. Later calls return that array, so types
    // registered afterwards appear only in new sessions.
    if (o == null) {
      o = ServiceLocator.getLinksService(WebServiceContextFactory.getServiceContext(request_)).getLinkTypes();
      hs.setAttribute(Constants.KEY_LINK_TYPES, o);
    }
    return (LinkType[]) o;
  }

  /**
   * Builds the javascript call that opens the target of each link; links without a target get an empty string.
   */
  public static String[] getIntuitiveUrlsForLinks(Link[] links_) {
    // The result has one entry per link at the same index, so callers can pair it with links_;
    // null or empty input gives an empty array.
    if (links_ == null || links_.length == 0) return new String[0];

    String[] intuitiveUrls = new String[links_.length];
    LocalObject linkTargetLocalObject = null;
    for (int i = 0; i < links_.length; i++) {
      if (links_[i] == null || links_[i].getLinkTarget() == null) intuitiveUrls[i] = "";
      else {
        linkTargetLocalObject = links_[i].getLinkTarget();
        Integer type = linkTargetLocalObject.getType();
        String mapping = JavascriptMapping.getMapping(type);
        Long id = linkTargetLocalObject.getId();
        // With mapping m for the target's type and id 42, this yields m('42'); return false;
        intuitiveUrls[i] = mapping + "('" + id + "'); return false;";
      }
    }
    return intuitiveUrls;
  }


}

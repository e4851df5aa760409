/*
 * Builds PortletType beans from XML resources with a validating Digester and registers them with
 * the portal administration service on finish. parse sets currentLocation and then pushes an Add.
 * Its addPortletType receives each parsed type, records the resource path under the type's
 * definition and keeps one type per definition in a set sorted by definition, so a later resource
 * replaces an earlier type with the same definition. remove runs the same parse with a Remove root
 * that discards the types, and finish registers the set in definition order.
 */
package com.torneno.ap2;

import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.PortletType;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads portlet type definitions and registers them with the portal administration service.
 */
public class LoadPortletTypes extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(LoadPortletTypes.class);
  private static final String XML_PATH_PORTLET_TYPE = "portlet-types/portlet-type";
  private static final String XML_PATH_EXTENSIONS = XML_PATH_PORTLET_TYPE + "/extensions";
  private static final String XML_PATH_EXTENSION = XML_PATH_EXTENSIONS + "/extension";
  /**
   * Ordering and equality both go by definition, so the set holds at most one type per definition,
   * and every definition must be non-null for compareTo.
   */
  private final Set<PortletType> portletTypes = new TreeSet<PortletType>(new PortletTypeDefinitionComparator());
  private final Map<String, String> locationsByPortletType = new HashMap<String, String>();
  /**
   * Holds the path of the resource being parsed. It is set before each parse and read by Add while
   * the Digester runs, so parses on one instance must not overlap.
   */
  private String currentLocation;

  /**
   * Discards each type it receives, so parsing with it still runs DTD validation and the error
   * handler but changes neither the set nor the locations.
   */
  public class Remove {
    public void addPortletType(PortletType p_) {
      // parsed portlet types are ignored
    }
  }

  public class Add {
    public void addPortletType(PortletType ptype) {
      locationsByPortletType.put(ptype.getDefinition(), currentLocation);
      // The set compares by definition only, so an existing type with the same definition is replaced.
      portletTypes.remove(ptype);
      // TreeSet.add leaves an existing equal element in place, so without the remove above the
      // older bean would be kept.
      portletTypes.add(ptype);
    }

  }

  private Digester initDigister() {
    Digester digester = new Digester();
    digester.setValidating(true);
    URL u = getClass().getResource("/portlet-type-config_1_0.dtd");
    // Maps the DTD's public identifier to the copy on the classpath, so validation resolves the
    // DTD locally.
    digester.register("-//Appian Corporation//DTD Portlet Type Configuration 1.0//EN", u.toString());

    digester.setClassLoader(getClass().getClassLoader());
    // Errors and fatal errors are rethrown, which aborts parse on any DTD violation; warnings fall
    // through to DefaultHandler, which ignores them.
    digester.setErrorHandler(new DefaultHandler() {

      @Override
      public void fatalError(SAXParseException e_) throws SAXException {
        handle(e_);
      }

      @Override
      public void error(SAXParseException e_) throws SAXException {
        handle(e_);
      }

      private void handle(SAXParseException e_) throws SAXException {
        throw e_;
      }
    });

    digester.addObjectCreate(XML_PATH_PORTLET_TYPE, PortletType.class);
    // When a portlet-type element closes, the finished bean is passed to addPortletType on the
    // object beneath it, which is the Add or Remove pushed by the caller.
    digester.addSetNext(XML_PATH_PORTLET_TYPE, "addPortletType");
    digester.addBeanPropertySetter(XML_PATH_PORTLET_TYPE + "/name");
    digester.addBeanPropertySetter(XML_PATH_PORTLET_TYPE + "/definition");
    digester.addBeanPropertySetter(XML_PATH_PORTLET_TYPE + "/description");
    digester.addBeanPropertySetter(XML_PATH_PORTLET_TYPE + "/state");
    // With zero parameters, the element's body text is the argument and is converted to Boolean.
    digester.addCallMethod(XML_PATH_PORTLET_TYPE + "/editable", "setEditable", 0, new Class[]{Boolean.class});

    // The extensions element becomes a HashMap handed to the PortletType's setExtensions, and each
    // extension element calls put with its key attribute and its body text.
    digester.addObjectCreate(XML_PATH_EXTENSIONS, HashMap.class);
    digester.addSetNext(XML_PATH_EXTENSIONS, "setExtensions");
    digester.addCallMethod(XML_PATH_EXTENSION, "put", 2);
    digester.addCallParam(XML_PATH_EXTENSION, 0, "key");
    digester.addCallParam(XML_PATH_EXTENSION, 1);

    return digester;
  }

  @Override
  public void parse(InputStream resources_, String path_) throws Exception {
    currentLocation = path_;
    Digester digester = initDigister();
    // The root must be pushed before parsing, since the setNext rule for portlet-type calls
    // addPortletType on it.
    digester.push(new Add());
    digester.parse(resources_);
  }

  /** 
   * Parses the resources without adding or removing any portlet type.
   */
  public void remove(InputStream resources_, String path_) throws Exception {
    currentLocation = path_;
    Digester digester = initDigister();
    digester.push(new Remove());
    digester.parse(resources_);
  }

  public String getPortletLocation(String definition) {
    return locationsByPortletType.get(definition);
  }

  /**
   * Clears only the types; the recorded locations stay available to getPortletLocation.
   */
  public void clearPortletTypes() {
    portletTypes.clear();
  }

  public List<PortletType> getPortletTypes() {
    // Returns a copy in definition order, so changes to the list do not affect the set.
    return new ArrayList<PortletType>(portletTypes);
  }

  public void setPortletLocation(String definition, String loc) {
    locationsByPortletType.put(definition, loc);
  }

  @Override
  public void finish() throws Exception {
    ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
    AdministrationService as = ServiceLocator.getPortalAdministrationService(adminSc);

    for (PortletType type : portletTypes) {
      LOG.debug("Registering portlet type [" + type.getDefinition() + "]");
      as.registerPortletType(type);
    }

  }

  private static class PortletTypeDefinitionComparator implements Comparator<PortletType> {
    public int compare(PortletType o1, PortletType o2) {
      return o1.getDefinition().compareTo(o2.getDefinition());
    }
  }

}

package com.torneno.ap2.p.jsr168;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

/**
 * A collection of JSR-168 related constants.
 */
public class Constants {

	/**
	 * The set of supported portlet modes.
	 */
	public static final Set<PortletMode> SUPPORTED_PORTLET_MODES = initSupportedPortletModes();
	/**
	 * Built in a helper method so the public field can be assigned one finished set at class load.
	 */
	private static Set<PortletMode> initSupportedPortletModes() {
		Set<PortletMode> s = new HashSet<PortletMode>();
		s.add(PortletMode.VIEW);
		s.add(PortletMode.EDIT);
		s.add(PortletMode.HELP);
		// Wrapped so callers cannot add or remove modes. A HashSet has no fixed iteration order,
		// so code should not rely on the order of the modes.
		return Collections.unmodifiableSet(s);
	}
	
	/**
	 * The set of supported window states.
	 */
	public static final Set<WindowState> SUPPORTED_WINDOW_STATES =
		Collections.unmodifiableSet(Collections.singleton(WindowState.NORMAL));
	
	
	/**
	 * The prefix of the portal attribute keys.
	 */
	public static final String PORTAL_ATTRIBUTE_KEYS_PREFIX = "com.torneno.ap.jsr168.";
	
	/**
	 * The attribute key of a portlet's PortletType.
	 */
	public static final String PORTAL_ATTRIBUTE_PORTLET_TYPE = 
		PORTAL_ATTRIBUTE_KEYS_PREFIX + "portletType";
}

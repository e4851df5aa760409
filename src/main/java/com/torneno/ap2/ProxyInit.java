/*
 * Runs at configuration finish and applies the portlet proxy settings to the JVM, then publishes
 * application-wide flags. finish sets the http and https proxy system properties only when both a
 * host and a port are configured. It then stores the demo flag, the notice value and a fixed flag
 * as attributes, and turns resource bundle caching on or off. The no-argument constructor loads
 * both configurations from ConfigurationFactory, and the other constructor takes them directly.
 */
package com.torneno.ap2;

import com.torneno.common.config.WebConfigObject;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.util.BundleUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Sets the system proxy properties when a proxy host and port are configured,
 * and publishes application-wide flags.
 */
public class ProxyInit extends WebConfigObject {
	private static final Logger LOG = Logger.getLogger(ProxyInit.class);

	private static final String APPLICATION_DEMO_FLAG_KEY = "appian_ap_isdemo";
	private static final String APPLICATION_GINOTICE_KEY = "appian_ap_ginotice";
	private static final String HTTP_PROXY_HOST_KEY = "http.proxyHost";
	private static final String HTTP_PROXY_PORT_KEY = "http.proxyPort";
	private static final String HTTPS_PROXY_HOST_KEY = "https.proxyHost";
	private static final String HTTPS_PROXY_PORT_KEY = "https.proxyPort";

	private final PortalApplicationConfiguration applicationConfig;
	private final PortletConfiguration portletConfig;

	public ProxyInit() {
		this((PortalApplicationConfiguration) ConfigurationFactory
						.getConfiguration(PortalApplicationConfiguration.class), (PortletConfiguration) ConfigurationFactory.getConfiguration(PortletConfiguration.class));
	}

	public ProxyInit(final PortalApplicationConfiguration applicationConfig, final PortletConfiguration portletConfig) {
		this.applicationConfig = applicationConfig;
		this.portletConfig = portletConfig;
	}

	public void finish() {
		// trimToNull treats blank or whitespace-only values as absent. For example, host "proxy"
		// with port " " sets no properties, and any values already present are left as they are.
		final String proxyHost = StringUtils.trimToNull(portletConfig.getProxyHost());
		final String proxyPort = StringUtils.trimToNull(portletConfig.getProxyPort());
		if (LOG.isDebugEnabled()) {
			LOG.debug("Proxy host=" + proxyHost + " port=" + proxyPort);
		}
		if (proxyHost != null && proxyPort != null) {
			LOG.info("Setting system proxy properties.");
			// The same host and port serve both schemes. System properties are global to the JVM,
			// so this reaches any other code that reads them.
			System.setProperty(HTTP_PROXY_HOST_KEY, proxyHost);
			System.setProperty(HTTP_PROXY_PORT_KEY, proxyPort);
			System.setProperty(HTTPS_PROXY_HOST_KEY, proxyHost);
			System.setProperty(HTTPS_PROXY_PORT_KEY, proxyPort);
		}

		// Set application-wide flags
		setAttribute(APPLICATION_DEMO_FLAG_KEY, applicationConfig.isDemo());
		setAttribute(APPLICATION_GINOTICE_KEY, applicationConfig.getGinotice());

		String collabInstalledKey = "isCollabInstalled";
		// Always published as true; no configuration is consulted.
		setAttribute(collabInstalledKey, Boolean.TRUE);

		// Applies the configured caching choice to BundleUtils, which holds it for the whole
		// application.
		BundleUtils.setCacheBundles(applicationConfig.isUseBundleCache());
	}
}

package com.torneno.ap2.environment;

import com.torneno.common.net.URI;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Environment utility static methods and environment IDs
 * @see Environment
 */
public final class EnvironmentUtils {
	
	private EnvironmentUtils() {
		
	}
	
	/**
	 * The known application environments, each with an ID, a servlet path and an entry point page.
	 * The default one comes from the suite configuration.
	 */
	public enum Environment {
		APPS_PORTAL("apps", "/apps", "/portal/index.jsp"),
		DESIGNER("designer", "/designer", "/portal/index.jsp"),
		TEMPO("tempo", "/tempo", "/tempo/index.jsp"),
		SITES("sites", "/sites", "/tempo/index.jsp");

		private String _id;
		private String _path;
		private String _entryPoint;

		/**
		 * This attribute key is used to store the current user's environment
		 */
		public static final String ATTRIBUTE_KEY = "$env";

		/**
		 * The parameter for appending the environmentId to URLs
		 */
		public static final String PARAMETER_NAME = "appian_environment";

		Environment(String id_, String path_, String entryPoint_) {
			_id = id_;
			_path = path_;
			_entryPoint = entryPoint_;
		}

		public String getId() {
			return _id;
		}

		public String getPath() {
			return _path;
		}

		public String getEntryPoint() {
			return _entryPoint;
		}

		private static final Map<String, Environment> LOOKUP = new HashMap<String, Environment>();

		static {
			// Keyed by ID, so IDs must stay distinct or a later constant replaces an earlier one
			// in the lookup.
			for (Environment e : EnumSet.allOf(Environment.class))
				LOOKUP.put(e._id, e);
		}

		public static Environment get(String id_) {
			return LOOKUP.get(id_);
		}

		public static Environment getDefault() {
			// This reads the configuration on every call and does not cache it.
			return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getDefaultEnvironment();
		}

		@Override
		public String toString() {
			// This yields the ID rather than the constant name, e.g. "apps" for APPS_PORTAL.
			return _id;
		}				
	}

	/**
	 * Iterate over each of the enum values and return the first one that has a path
	 * that matches the current servlet path
	 */
	public static Environment getEnvironmentFromServletPath(String servletPath_) {
		Environment env = null;
		for(Environment e: EnumSet.allOf(Environment.class)){
			// Paths are prefix-matched in declaration order and the first hit wins, so "/appsX"
			// also maps to APPS_PORTAL. Returns null when nothing matches; a null path throws
			// NullPointerException.
			if (servletPath_.startsWith(e.getPath())) {
				env = e;
				break;
			}
		}
		return env;
	}

	public static Environment getEnvironmentFromQueryString(String queryString) {
		if (queryString == null) {
			return null;
		}

		URI uri = new URI();
		uri.setQuery(queryString);

		String envId = uri.getQueryParameterValue(Environment.PARAMETER_NAME);

		if(envId != null) {
			// An unknown ID also yields null, the same as a missing parameter.
			return Environment.get(envId);
		}
		return null;
	}

	/**
	 * Return the path for the specified environment ID
	 */
	public static String getEnvironmentPath(String environmentId_) {
		// An unknown or null ID makes get return null, so this throws NullPointerException.
		return Environment.get(environmentId_).getPath();
	}
}

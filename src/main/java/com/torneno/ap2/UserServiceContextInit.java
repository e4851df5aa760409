/*
 * Publishes startup values through setAttribute when the configuration object finishes: the
 * administrator ServiceContext, the URL scheme from SuiteConfiguration, and a map of three group
 * type ids keyed "default", "departments" and "teams". The admin context is obtained first because
 * the GroupTypeService lookups run under it.
 */
package com.torneno.ap2;

import com.torneno.common.config.WebConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class UserServiceContextInit extends WebConfigObject {
  private static final Logger LOG = Logger.getLogger(UserServiceContextInit.class);

  @Override
  public void finish() throws Exception {
      ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
      setAttribute("user.context.admin", adminSc);
      if (LOG.isInfoEnabled())
        LOG.info("User service context initialized.");

      String scheme = ((SuiteConfiguration)ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getScheme();
      setAttribute("scheme", scheme);
      if (LOG.isInfoEnabled())
          LOG.info("App server security set.");

      GroupTypeService gts = ServiceLocator.getGroupTypeService(adminSc);
      // set the default GroupTypeIds
      HashMap<String, Long> m = new HashMap<String, Long>();
      // Each id is looked up by a fixed group type name; an exception from any lookup leaves
      // finish before the map is stored, while "user.context.admin" and "scheme" stay set.
      m.put("default", gts.getGroupTypeId("###GROUPS_CUSTOM_NAME"));
      m.put("departments", gts.getGroupTypeId("###GROUPS_DEPARTMENTS_NAME"));
      m.put("teams", gts.getGroupTypeId("###GROUPS_TEAMS_NAME"));
      setAttribute("defaultGroupTypeIds", m);
      if (LOG.isInfoEnabled())
          LOG.info("Set default group type ids.");
  }

  private static final String defaultGroupTypeId = "default";
  private static final String departmentsGroupTypeId = "departments";
  private static final String teamsGroupTypeId = "teams";
}

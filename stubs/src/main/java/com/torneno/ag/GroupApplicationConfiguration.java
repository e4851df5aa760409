// Stand-in for the platform's group application configuration (ids of the group trees).
package com.torneno.ag;

import com.torneno.common.config.AbstractConfiguration;

public class GroupApplicationConfiguration extends AbstractConfiguration {

  public GroupApplicationConfiguration() {
    super("resources.ag.application");
  }

  public String getHiearchiesIdDepartmentsMain() {
    return getString("hierarchies.id.departments.main", "departmentsMain");
  }

  public String getHiearchiesIdTeamsMain() {
    return getString("hierarchies.id.teams.main", "teamsMain");
  }
}

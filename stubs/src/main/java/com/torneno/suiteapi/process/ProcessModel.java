// Stand-in for the platform's process model bean and its version descriptor.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.security.ProcessModelPermissions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProcessModel {

  /** Describes one version of a process model; a version status of 0 means none is published. */
  public static class Descriptor {
    private Long id;
    private Map<Locale, String> name = new HashMap<Locale, String>();
    private String version;
    private int versionStatus;
    private boolean enabled;
    private ProcessModelPermissions permissions;

    public Long getId() {
      return id;
    }

    public void setId(Long id) {
      this.id = id;
    }

    /** The model's name per locale. */
    public Map<Locale, String> getName() {
      return name;
    }

    public void setName(Map<Locale, String> name) {
      this.name = name;
    }

    public String getVersion() {
      return version;
    }

    public void setVersion(String version) {
      this.version = version;
    }

    public int getVersionStatus() {
      return versionStatus;
    }

    public void setVersionStatus(int versionStatus) {
      this.versionStatus = versionStatus;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    public ProcessModelPermissions getPermissions() {
      return permissions;
    }

    public void setPermissions(ProcessModelPermissions permissions) {
      this.permissions = permissions;
    }
  }
}

// Stand-in for the platform's per-user rights on a process model.
package com.torneno.suiteapi.process.security;

public class ProcessModelPermissions {
  private boolean initiateProcess;

  public boolean isInitiateProcess() {
    return initiateProcess;
  }

  public void setInitiateProcess(boolean initiateProcess) {
    this.initiateProcess = initiateProcess;
  }
}

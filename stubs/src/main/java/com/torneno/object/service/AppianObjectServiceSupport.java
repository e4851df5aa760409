// Stand-in for the platform's marker of services that answer object look-ups.
package com.torneno.object.service;

public interface AppianObjectServiceSupport {
}

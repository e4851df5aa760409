// Stand-in for the platform's interface of services that load text properties into the engine.
package com.torneno.common;

public interface LoadPropertiesSupport {

  boolean loadProperties(String filenamePrefix, String partialPath, String[] lines);
}

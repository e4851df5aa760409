// Stand-in for the platform's process engine service interface.
package com.torneno.process.engine;

import com.torneno.suiteapi.common.exceptions.AppianException;

public interface ProcessEngineService {

  ProcessActionRequest process(BackResponse response) throws AppianException;
}

// Stand-in for the platform's report of which objects an engine holds in sync.
package com.torneno.common.monitoring;

public class EngineObjectSynchronization {
}

// Stand-in for the platform's base of the engine's answers (what the user is shown next).
package com.torneno.process.engine;

public class ProcessActionRequest {
}

// Stand-in for the platform's engine answer asking the user to fill a start form.
package com.torneno.process.engine;

public class StartFormRequest extends ProcessActionRequest {
}

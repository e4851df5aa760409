// Stand-in for the platform's transform applied to objects selected by a look-up.
package com.torneno.object.selector;

import java.io.Serializable;

public class Transform implements Serializable {
}

// Stand-in for the platform's query criteria passed to object queries.
package com.torneno.common.query;

public class Criteria {
}

// Stand-in for the platform's converter of uuid parameters of engine calls.
package com.torneno.kougar.mapper.parameters;

public class UuidParameterConverter {
}

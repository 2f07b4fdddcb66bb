// Stand-in for DataFixerUpper's DynamicOps (host: Minecraft's DataFixerUpper): builds values of one
// serialized format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createList(List<T> values);

    T createMap(Map<String, T> fields);
}

// Stand-in for Mojang's DynamicOps.
package com.mojang.serialization;

import java.util.*;

public interface DynamicOps<T> {
    T createStringMap(Map<String, String> entries);

    Optional<String> getString(T input, String key);
}

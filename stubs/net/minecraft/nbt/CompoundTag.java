// Stand-in for Minecraft's CompoundTag, kept in memory.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag extends HashMap<String, Object> implements Tag {
    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        put(key, value);
    }

    public long getLongOr(String key, long fallback) {
        return get(key) instanceof Long value ? value : fallback;
    }

    public Optional<long[]> getLongArray(String key) {
        return get(key) instanceof long[] value ? Optional.of(value) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public ListTag getListOrEmpty(String key) {
        return get(key) instanceof ListTag value ? value : new ListTag();
    }
}

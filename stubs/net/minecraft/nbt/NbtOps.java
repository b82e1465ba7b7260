// Stand-in for Minecraft's NbtOps.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;
import java.util.*;

public enum NbtOps implements DynamicOps<Tag> {
    INSTANCE;

    @Override
    public Tag createStringMap(Map<String, String> entries) {
        var tag = new CompoundTag();
        tag.putAll(entries);
        return tag;
    }

    @Override
    public Optional<String> getString(Tag input, String key) {
        return input instanceof CompoundTag tag && tag.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }
}

// Stand-in for Minecraft's DimensionDataStorage: saves to a map, not to files.
package net.minecraft.world.level.storage;

import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new HashMap<>();
    private final Map<String, CompoundTag> saved;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> saved, HolderLookup.Provider registries) {
        this.saved = saved;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) this.loaded.computeIfAbsent(name, key -> this.saved.containsKey(key)
                ? factory.deserializer().apply(this.saved.get(key), this.registries) : factory.constructor().get());
    }

    public void save() {
        this.loaded.forEach((name, data) -> {
            if (data.isDirty()) {
                this.saved.put(name, data.save(new CompoundTag(), this.registries));
                data.setDirty(false);
            }
        });
    }
}

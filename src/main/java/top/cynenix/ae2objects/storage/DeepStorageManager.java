/*
 * Keeps every deep cell's contents in one map keyed by cell id, stored as saved data of the
 * server's overworld, so the contents outlive any single stack. load rebuilds the map from a tag
 * keyed by UUID string, and save writes each entry back under keys, amounts and count. removeCell
 * and updateCell mark the data dirty so that the server saves it. getOrCreateCell does not mark
 * it.
 */
package top.cynenix.ae2objects.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jspecify.annotations.Nullable;

/**
 * The contents of every deep cell by cell id, kept as the server's saved data.
 */
public class DeepStorageManager extends SavedData {

    private final Map<UUID, DeepCellStorage> cells = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DeepStorageManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** Returns the running server's manager, or null when no server runs, as on a client. */
    public static @Nullable DeepStorageManager get() {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            // Null whenever no server is running, as on a client.
            return null;
        }
        // On the first call for a server, this loads the saved entry named ae2objects_deep_cells
        // through load, or makes an empty manager if there is none; later calls return the same
        // cached instance.
        return server.overworld().getDataStorage().computeIfAbsent(new Factory<>(
                () -> new DeepStorageManager(server.registryAccess()), DeepStorageManager::load), "ae2objects_deep_cells");
    }

    private static DeepStorageManager load(CompoundTag tag, HolderLookup.Provider registries) {
        var manager = new DeepStorageManager(registries);
        for (var id : tag.keySet()) {
            var cell = tag.getCompoundOrEmpty(id);
            // Every top-level key must parse as a UUID, or UUID.fromString throws. Missing parts
            // fall back to an empty list, an empty array or 0, so an entry holding only count 5
            // loads with no types and a count of 5.
            manager.cells.put(UUID.fromString(id), new DeepCellStorage(cell.getListOrEmpty("keys"),
                    cell.getLongArray("amounts").orElse(new long[0]), cell.getLongOr("count", 0L)));
        }
        return manager;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        this.cells.forEach((id, storage) -> {
            var cell = new CompoundTag();
            cell.put("keys", storage.getStackKeys());
            cell.putLongArray("amounts", storage.getStackAmounts());
            cell.putLong("count", storage.getItemCount());
            tag.put(id.toString(), cell);
        });
        return tag;
    }

    public DeepCellStorage getOrCreateCell(UUID id) {
        // An unknown id gets a new empty entry without setDirty, so that entry is saved only if
        // some other change marks the data dirty.
        return this.cells.computeIfAbsent(id, key -> new DeepCellStorage());
    }

    public void removeCell(UUID id) {
        this.cells.remove(id);
        this.setDirty();
    }

    public void updateCell(UUID id, DeepCellStorage storage) {
        // The storage object is kept as given and not copied.
        this.cells.put(id, storage);
        this.setDirty();
    }

    public void modifyCell(UUID id, ListTag keyTags, long[] amounts, long itemCount) {
        this.updateCell(id, new DeepCellStorage(keyTags, amounts, itemCount));
    }

    public HolderLookup.Provider getRegistries() {
        return this.registries;
    }
}

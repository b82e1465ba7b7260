/*
 * Registers, under the mod id, the four data components a deep cell's stack carries: its storage
 * id, its item and type counts, and its fuzzy mode. The register must be attached to the mod event
 * bus, as the mod constructor does, before any holder here is read.
 */
package top.cynenix.ae2objects.registry;

import appeng.api.config.FuzzyMode;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import top.cynenix.ae2objects.Ae2Objects;

/**
 * The data components that the mod keeps on a deep cell's stack.
 */
public final class Ae2ObjectsDataComponents {

    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(BuiltInRegistries.DATA_COMPONENT_TYPE, Ae2Objects.MOD_ID);
    /** The id of the cell's contents in the storage manager. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> CELL_ID = register("cell_id");
    /**
     * The counts are kept on the stack as well as in the manager; after fifteen types of 1 to 15
     * items are stored, the test expects 120 here and 15 in the type count.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> CELL_ITEM_COUNT = register("cell_item_count");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CELL_TYPE_COUNT = register("cell_type_count");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FuzzyMode>> FUZZY_MODE = register("fuzzy_mode");

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name) {
        // Each call registers a fresh type made by the no-argument constructor; T comes only from
        // the declared type of the field the result is assigned to.
        return DATA_COMPONENTS.register(name, DataComponentType::new);
    }
}

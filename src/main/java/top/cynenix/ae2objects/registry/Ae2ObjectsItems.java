package top.cynenix.ae2objects.registry;

import appeng.api.stacks.AEKeyType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import top.cynenix.ae2objects.Ae2Objects;
import top.cynenix.ae2objects.storage.DeepCellItem;

/**
 * The mod's items.
 */
public final class Ae2ObjectsItems {

    /**
     * DEEP_CELL.get() only works after this register is attached to the mod bus, as Ae2Objects
     * does.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, Ae2Objects.MOD_ID);
    /** The deep cell: holds up to Long.MAX_VALUE items and draws 1 AE/t while idle. */
    public static final DeferredHolder<Item, DeepCellItem> DEEP_CELL = ITEMS.register("deep_cell",
            () -> new DeepCellItem(AEKeyType.items(), Long.MAX_VALUE, 1.0));
}

package top.cynenix.ae2objects;

import appeng.api.storage.StorageCells;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import top.cynenix.ae2objects.integration.ae2.DeepCellHandler;
import top.cynenix.ae2objects.registry.Ae2ObjectsDataComponents;
import top.cynenix.ae2objects.registry.Ae2ObjectsItems;

/**
 * The mod, constructed by NeoForge: adds the deep storage cell to AE2.
 */
@Mod(Ae2Objects.MOD_ID)
public class Ae2Objects {

    public static final String MOD_ID = "ae2objects";

    /** Registers the data components and items on the mod event bus, and the cell handler with AE2. */
    public Ae2Objects(IEventBus modEventBus) {
        // Both registers must be on the mod bus before any holder's get() is called, or the entry
        // is not yet bound.
        Ae2ObjectsDataComponents.DATA_COMPONENTS.register(modEventBus);
        Ae2ObjectsItems.ITEMS.register(modEventBus);
        // Registered during mod construction, so StorageCells.getCellInventory resolves deep cells
        // for every caller after that.
        StorageCells.addCellHandler(new DeepCellHandler());
    }
}

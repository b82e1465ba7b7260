// Stand-in for AE2's AEComponents.
package appeng.api.ids;

import appeng.api.stacks.*;
import java.util.List;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;

public final class AEComponents {
    public static final DataComponentType<List<GenericStack>> STORAGE_CELL_INV = new DataComponentType<>();
    public static final DataComponentType<List<AEKey>> CONFIG_INV = new DataComponentType<>();
    public static final DataComponentType<List<Item>> UPGRADES = new DataComponentType<>();
}

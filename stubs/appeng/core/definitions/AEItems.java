// Stand-in for AE2's AEItems.
package appeng.core.definitions;

import net.minecraft.world.item.Item;

public final class AEItems {
    /**
     * Plain unregistered items here, not AE2's item definitions.
     */
    public static final Item INVERTER_CARD = new Item();
    public static final Item FUZZY_CARD = new Item();
}

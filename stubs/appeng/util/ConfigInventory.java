// Stand-in for AE2's ConfigInventory.
package appeng.util;

import appeng.api.ids.AEComponents;
import appeng.api.stacks.AEKey;
import java.util.*;
import net.minecraft.world.item.ItemStack;

public final class ConfigInventory {
    private final ItemStack stack;

    public ConfigInventory(ItemStack stack) {
        this.stack = stack;
    }

    public Set<AEKey> keySet() {
        return Set.copyOf(this.stack.getOrDefault(AEComponents.CONFIG_INV, List.of()));
    }

    public void addFilter(AEKey key) {
        var keys = new ArrayList<>(this.stack.getOrDefault(AEComponents.CONFIG_INV, List.of()));
        keys.add(key);
        this.stack.set(AEComponents.CONFIG_INV, keys);
    }
}

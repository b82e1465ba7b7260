// Stand-in for AE2's AEItemKey.
package appeng.api.stacks;

import java.util.*;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.*;

public record AEItemKey(Item item, Map<DataComponentType<?>, Object> components) implements AEKey {
    /**
     * An empty stack still gives a key here, while AE2 returns null for it.
     */
    public static AEItemKey of(ItemStack stack) {
        return new AEItemKey(stack.getItem(), stack.getComponents());
    }

    public Item getItem() {
        return this.item;
    }

    public ItemStack toStack() {
        return new ItemStack(this.item, this.components);
    }

    Optional<String> getId() {
        return BuiltInRegistries.ITEM.entrySet().stream().filter(e -> e.getValue() == this.item).map(Map.Entry::getKey).findFirst();
    }

    @Override
    public String toString() {
        return getId().orElse("unregistered item");
    }
}

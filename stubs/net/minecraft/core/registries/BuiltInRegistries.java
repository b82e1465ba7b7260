// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import java.util.*;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /**
     * Plain maps that are never frozen, unlike Minecraft's registries.
     */
    public static final Map<String, Item> ITEM = new HashMap<>();
    public static final Map<String, DataComponentType<?>> DATA_COMPONENT_TYPE = new HashMap<>();
}

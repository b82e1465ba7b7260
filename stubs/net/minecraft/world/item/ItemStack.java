// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, Map.of());
    }

    public ItemStack(Item item, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.components = new HashMap<>(components);
    }

    public Item getItem() {
        return this.item;
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        return Map.copyOf(this.components);
    }

    public boolean has(DataComponentType<?> type) {
        return this.components.containsKey(type);
    }

    public <T> T get(DataComponentType<T> type) {
        return (T) this.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return has(type) ? get(type) : fallback;
    }

    /**
     * Returns nothing; Minecraft's set returns the previous value.
     */
    public <T> void set(DataComponentType<T> type, T value) {
        this.components.put(type, value);
    }

    /**
     * Returns nothing; Minecraft's remove returns the removed value.
     */
    public void remove(DataComponentType<?> type) {
        this.components.remove(type);
    }
}

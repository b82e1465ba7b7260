// Stand-in for NeoForge's DeferredRegister.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {
    private final Map<String, T> registry;
    private final String namespace;
    private final Map<String, DeferredHolder<T, ?>> entries = new LinkedHashMap<>();

    private DeferredRegister(Map<String, T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Map<String, T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        var holder = new DeferredHolder<T, I>(factory);
        // Duplicate names overwrite here; NeoForge throws.
        this.entries.put(this.namespace + ":" + name, holder);
        return holder;
    }

    /**
     * Ignores the bus and registers at once; NeoForge waits for the registry event.
     */
    public void register(IEventBus bus) {
        this.entries.forEach((id, holder) -> this.registry.put(id, holder.bind()));
    }
}

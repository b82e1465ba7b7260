// Stand-in for NeoForge's DeferredHolder.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

public final class DeferredHolder<R, T extends R> {
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(Supplier<? extends T> factory) {
        this.factory = factory;
    }

    /**
     * Builds its value from the factory; NeoForge's holders look values up by key.
     */
    T bind() {
        if (this.value == null) {
            this.value = this.factory.get();
        }
        return this.value;
    }

    public T get() {
        return Objects.requireNonNull(this.value, "not registered yet");
    }
}

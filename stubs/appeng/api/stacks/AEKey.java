// Stand-in for AE2's AEKey.
package appeng.api.stacks;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;

public interface AEKey {
    /** Writes an item key without components as {id: item id}. */
    Codec<AEKey> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, AEKey key) {
            // Keys with components encode to an empty result here; AE2's codec writes them.
            return new DataResult<>(key instanceof AEItemKey itemKey && itemKey.components().isEmpty()
                    ? itemKey.getId().map(id -> ops.createStringMap(Map.of("id", id))) : Optional.empty());
        }

        @Override
        public <T> DataResult<AEKey> parse(DynamicOps<T> ops, T input) {
            return new DataResult<>(ops.getString(input, "id").map(BuiltInRegistries.ITEM::get)
                    .map(item -> new AEItemKey(item, Map.of())));
        }
    };
}

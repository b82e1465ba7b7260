// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.world.level.storage.DimensionDataStorage;

public record ServerLevel(DimensionDataStorage dataStorage) {
    public DimensionDataStorage getDataStorage() {
        return this.dataStorage;
    }
}

// Stand-in for Minecraft's server: runs until stop(), its saved data kept in a map.
package net.minecraft.server;

import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer implements HolderLookup.Provider {
    private final ServerLevel overworld;

    public MinecraftServer(Map<String, CompoundTag> savedData) {
        this.overworld = new ServerLevel(new DimensionDataStorage(savedData, this));
        ServerLifecycleHooks.currentServer = this;
    }

    public void stop() {
        this.overworld.getDataStorage().save();
        ServerLifecycleHooks.currentServer = null;
    }

    public ServerLevel overworld() {
        return this.overworld;
    }

    /**
     * Returns the server itself as the provider, unlike Minecraft, which returns its frozen
     * registry access.
     */
    public HolderLookup.Provider registryAccess() {
        return this;
    }
}

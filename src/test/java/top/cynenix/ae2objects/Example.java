/*
 * Runs a deep cell outside a game: it stores 5,000,000,000 iron and 640 gold, takes 40 gold back,
 * and prints the contents and status at three points. Those points are the drive, a new server on
 * the same saves map, and no server at all. Ae2ObjectsTest also uses the inDrive and contents
 * helpers.
 */
package top.cynenix.ae2objects;

import static appeng.api.config.Actionable.MODULATE;

import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.*;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;

import java.util.HashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.*;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

import top.cynenix.ae2objects.registry.Ae2ObjectsItems;

/**
 * Does the host's part: loads the mod, keeps a deep cell in a drive, stores and takes items,
 * restarts the server, then reads the cell as a client does.
 */
public final class Example {

    public static void main(String[] args) {
        IEventBus bus = new IEventBus() { };
        new Ae2Objects(bus);
        var items = DeferredRegister.create(BuiltInRegistries.ITEM, "example");
        var iron = items.register("iron_ingot", Item::new);
        var goldIngot = items.register("gold_ingot", Item::new);
        items.register(bus);

        var saves = new HashMap<String, CompoundTag>();
        var server = new MinecraftServer(saves);
        var cell = new ItemStack(Ae2ObjectsItems.DEEP_CELL.get());
        var drive = inDrive(cell);
        var gold = AEItemKey.of(new ItemStack(goldIngot.get()));
        drive.insert(AEItemKey.of(new ItemStack(iron.get())), 5_000_000_000L, MODULATE, IActionSource.empty());
        drive.insert(gold, 640, MODULATE, IActionSource.empty());
        drive.extract(gold, 40, MODULATE, IActionSource.empty());
        print("In the drive", drive);
        server.stop();

        var restarted = new MinecraftServer(saves);
        print("After a restart", inDrive(cell));
        restarted.stop();
        // By now no server runs, so the inventory reads only what the stack holds.
        print("On a client", StorageCells.getCellInventory(cell, null));
    }

    /** The cell's inventory as a drive holds it: persisted after each change. */
    static StorageCell inDrive(ItemStack cell) {
        // A one-element array lets the save callback refer to the inventory before
        // getCellInventory returns it. The lambda reads inventory[0] only when a change is saved,
        // and by then it has been set.
        var inventory = new StorageCell[1];
        inventory[0] = StorageCells.getCellInventory(cell, () -> inventory[0].persist());
        return inventory[0];
    }

    static KeyCounter contents(StorageCell inventory) {
        // A fresh counter for each call, so a caller can change the cell while walking the result,
        // as the emptying test does.
        var stacks = new KeyCounter();
        inventory.getAvailableStacks(stacks);
        return stacks;
    }

    private static void print(String when, StorageCell inventory) {
        System.out.println(when + ": " + contents(inventory) + ", status " + inventory.getStatus());
    }
}

/*
 * Lets AE2 recognize deep cells by their item class and builds each cell's inventory from the
 * stack and the server's storage manager.
 */
package top.cynenix.ae2objects.integration.ae2;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

import top.cynenix.ae2objects.storage.DeepCellInventory;
import top.cynenix.ae2objects.storage.DeepCellItem;
import top.cynenix.ae2objects.storage.DeepStorageManager;

/**
 * Gives AE2 the inventory of deep cells.
 */
public class DeepCellHandler implements ICellHandler {

    @Override
    public boolean isCell(ItemStack stack) {
        return stack.getItem() instanceof DeepCellItem;
    }

    @Override
    public @Nullable StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
        // DeepStorageManager.get() is null when no server runs, so on a client the inventory gets
        // no manager; the tests expect it to show only what the stack itself holds.
        return DeepCellInventory.createInventory(stack, host, DeepStorageManager.get());
    }
}

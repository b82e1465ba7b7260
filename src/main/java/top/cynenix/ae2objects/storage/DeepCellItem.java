/*
 * Describes a deep cell item. Its key type, byte capacity and idle drain are fixed for each item
 * when it is built. The filter, upgrade cards and fuzzy mode live on each stack. The workbench
 * methods read and write those stack components directly, so a change shows in the next inventory
 * opened for that stack.
 */
package top.cynenix.ae2objects.storage;

import appeng.api.config.FuzzyMode;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.util.ConfigInventory;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.cynenix.ae2objects.registry.Ae2ObjectsDataComponents;

/**
 * A deep cell's item. The cell workbench sets its filter, cards and fuzzy mode on the stack.
 */
public class DeepCellItem extends Item implements ICellWorkbenchItem {

    private final AEKeyType keyType;
    private final long bytes;
    private final double idleDrain;

    public DeepCellItem(AEKeyType keyType, long bytes, double idleDrain) {
        this.keyType = keyType;
        this.bytes = bytes;
        this.idleDrain = idleDrain;
    }

    public AEKeyType getKeyType() {
        return this.keyType;
    }

    /**
     * Ignores the stack, so every stack of one item has the same capacity: Long.MAX_VALUE for the
     * registered deep cell, or 1000 for the cell built in the capacity test.
     */
    public long getBytes(ItemStack stack) {
        return this.bytes;
    }

    public double getIdleDrain() {
        return this.idleDrain;
    }

    public boolean isStorageCell(ItemStack stack) {
        return true;
    }

    /** A deep cell goes into another cell only while empty. */
    public boolean storableInStorageCell() {
        return false;
    }

    /** The partition decides what is refused. */
    public boolean isBlackListed(ItemStack stack, AEKey what) {
        return false;
    }

    @Override
    public ConfigInventory getConfigInventory(ItemStack stack) {
        // A new wrapper over the same stack on each call; the filter itself is kept on the stack,
        // so the test adds a key through one wrapper and the next inventory opened for the stack
        // sees it.
        return new ConfigInventory(stack);
    }

    @Override
    public IUpgradeInventory getUpgrades(ItemStack stack) {
        return IUpgradeInventory.forItem(stack);
    }

    @Override
    public FuzzyMode getFuzzyMode(ItemStack stack) {
        // A stack whose mode was never set reads as IGNORE_ALL.
        return stack.getOrDefault(Ae2ObjectsDataComponents.FUZZY_MODE.get(), FuzzyMode.IGNORE_ALL);
    }

    @Override
    public void setFuzzyMode(ItemStack stack, FuzzyMode mode) {
        stack.set(Ae2ObjectsDataComponents.FUZZY_MODE.get(), mode);
    }
}

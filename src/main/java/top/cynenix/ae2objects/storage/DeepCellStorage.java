/*
 * Holds one cell's contents as parallel data: key tag i goes with stackAmounts[i]. The getters
 * return the stored list and array themselves, not copies, so changing them changes this storage.
 */
package top.cynenix.ae2objects.storage;

import net.minecraft.nbt.ListTag;

/**
 * One deep cell's stored key tags, their amounts at the same index, and its item count.
 */
public class DeepCellStorage {

    private final ListTag stackKeys;
    private final long[] stackAmounts;
    private final long itemCount;

    public DeepCellStorage() {
        this(new ListTag(), new long[0], 0L);
    }

    public DeepCellStorage(ListTag stackKeys, long[] stackAmounts, long itemCount) {
        this.stackKeys = stackKeys;
        this.stackAmounts = stackAmounts;
        this.itemCount = itemCount;
    }

    public static DeepCellStorage empty() {
        return new DeepCellStorage();
    }

    /**
     * Counts amounts rather than key tags, so the result is right only while both have the same
     * length.
     */
    public int getStoredTypesCount() {
        return this.stackAmounts.length;
    }

    public long getItemCount() {
        return this.itemCount;
    }

    public long[] getStackAmounts() {
        return this.stackAmounts;
    }

    public ListTag getStackKeys() {
        return this.stackKeys;
    }
}

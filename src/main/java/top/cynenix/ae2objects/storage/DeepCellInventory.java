/*
 * Tracks a storage cell's contents as a lazily loaded key-to-amount map, backed either by a
 * DeepStorageManager record found by the cell's UUID or, without a manager, by the preview list
 * kept on the item stack. The constructor reads the cached counts through initData and builds the
 * partition filter from the stack's config and upgrade cards. insert and extract change the map
 * and then call saveChanges, which recounts types and items, marks the inventory unsaved and
 * either asks the container to save or calls persist at once. persist writes keys and amounts to
 * the manager, refreshes the stack's counts and preview, and drops the record once the cell is
 * empty.
 */
package top.cynenix.ae2objects.storage;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.config.IncludeExclude;
import appeng.api.ids.AEComponents;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.core.definitions.AEItems;
import appeng.util.ConfigInventory;
import appeng.util.prioritylist.FuzzyPriorityList;
import appeng.util.prioritylist.IPartitionList;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

import top.cynenix.ae2objects.registry.Ae2ObjectsDataComponents;

/**
 * Represents the inventory of a Deep Cell.
 * This class handles item insertion, extraction, and storage management for deep cell items.
 *
 * <p>When a DeepStorageManager is available, the stored amounts live there and the item stack
 * only carries the cell id, the counts and a preview of the largest stacks. Without a manager,
 * the counts and the preview on the item stack are used.</p>
 *
 * <p>Design Notes:</p>
 * <ul>
 *   <li>storedItemTypes and storedItemCount are resynced to storedAmounts in saveChanges()</li>
 *   <li>Changes are only written out when persist() is called</li>
 * </ul>
 */
@SuppressWarnings("UnstableApiUsage")
public class DeepCellInventory implements StorageCell {

    private static final Logger LOGGER = LogUtils.getLogger();
    private final DeepCellItem cellType;
    /**
     * Host that is asked to save after each change; when null, saveChanges calls persist directly
     * instead.
     */
    private final @Nullable ISaveProvider container;
    private final AEKeyType keyType;
    /**
     * Holds the full contents keyed by cell UUID; when null, only the stack's components are read
     * and persist returns without writing.
     */
    private final @Nullable DeepStorageManager storageManager;
    /**
     * Set only by updateFilter, which runs once in the constructor, so config or card changes take
     * effect only in a newly created inventory.
     */
    private IPartitionList partitionList;

    /**
     * WHITELIST normally and BLACKLIST with an inverter card; insert passes it to matchesFilter
     * together with partitionList.
     */
    private IncludeExclude partitionListMode;
    /**
     * Cached totals read by getStatus and the free-space checks; saveChanges and persist recompute
     * them from storedAmounts.
     */
    private int storedItemTypes;
    private long storedItemCount;
    /**
     * Null until getCellItems first creates and loads it.
     */
    private @Nullable Object2LongMap<AEKey> storedAmounts;
    private final ItemStack stack;
    /**
     * Starts true so persist writes nothing until saveChanges marks a change; persist sets it back
     * once the map has been written.
     */
    private boolean isPersisted = true;

    /**
     * Counts are read before the filter is built; neither step depends on the other.
     */
    public DeepCellInventory(DeepCellItem cellType, ItemStack stack, @Nullable ISaveProvider container,
                             @Nullable DeepStorageManager storageManager) {
        this.cellType = cellType;
        this.stack = stack;
        this.container = container;
        this.keyType = cellType.getKeyType();
        this.storageManager = storageManager;
        this.storedAmounts = null;
        this.initData();
        this.updateFilter();
    }

    /**
     * Fuzzy mode is set only when a fuzzy card is installed, and isFuzzy later checks the type of
     * list the builder returns; an inverter card turns the config keys into an exclusion list.
     */
    private void updateFilter() {
        IPartitionList.Builder builder = IPartitionList.builder();
        IUpgradeInventory upgrades = this.getUpgradesInventory();
        ConfigInventory config = this.getConfigInventory();
        boolean inverted = upgrades != null && upgrades.isInstalled(AEItems.INVERTER_CARD);
        if (upgrades != null && upgrades.isInstalled(AEItems.FUZZY_CARD)) {
            builder.fuzzyMode(this.getFuzzyMode());
        }
        builder.addAll(config.keySet());
        this.partitionListMode = inverted ? IncludeExclude.BLACKLIST : IncludeExclude.WHITELIST;
        this.partitionList = builder.build();
    }

    /**
     * Falls back to an empty storage when there is no UUID or no manager, so callers never get
     * null; with both present the manager creates the record on first request.
     */
    private DeepCellStorage getCellStorage() {
        return getCellUUID() == null || storageManager == null ? DeepCellStorage.empty() : storageManager.getOrCreateCell(getCellUUID());
    }

    /**
     * With a UUID the counts come from the manager record or, without a manager, from the stack's
     * count components, defaulting to 0. A cell without a UUID starts at zero and loads its map at
     * once, which without a manager fills it from the stack's preview list.
     */
    private void initData() {
        if (hasCellUUID()) {
            if (storageManager != null) {
                var cell = getCellStorage();
                this.storedItemTypes = cell.getStoredTypesCount();
                this.storedItemCount = cell.getItemCount();
            } else {
                this.storedItemTypes = stack.getOrDefault(Ae2ObjectsDataComponents.CELL_TYPE_COUNT.get(), 0);
                this.storedItemCount = stack.getOrDefault(Ae2ObjectsDataComponents.CELL_ITEM_COUNT.get(), 0L);
            }
        } else {
            this.storedItemTypes = 0;
            this.storedItemCount = 0;
            this.getCellItems();
        }
    }

    public IncludeExclude getPartitionListMode() {
        return this.partitionListMode;
    }

    public boolean isPreformatted() {
        return !this.partitionList.isEmpty();
    }

    public boolean isFuzzy() {
        return this.partitionList instanceof FuzzyPriorityList;
    }

    public ConfigInventory getConfigInventory() {
        return this.cellType.getConfigInventory(this.stack);
    }

    public FuzzyMode getFuzzyMode() {
        return this.cellType.getFuzzyMode(this.stack);
    }

    public @Nullable IUpgradeInventory getUpgradesInventory() {
        return this.cellType.getUpgrades(this.stack);
    }

    /**
     * Uses the cached server-side count: EMPTY at zero, otherwise NOT_EMPTY or FULL as
     * canHoldNewItem decides.
     */
    public CellState getStatus() {
        if (this.getStoredItemCount() == 0L) {
            return CellState.EMPTY;
        } else {
            return this.canHoldNewItem() ? CellState.NOT_EMPTY : CellState.FULL;
        }
    }

    /**
     * Relies only on the count written to the stack, which is all a client has: 10 of 64 bytes
     * gives NOT_EMPTY, 64 of 64 gives FULL, and a stack without a UUID reads as 0 and so EMPTY.
     */
    public CellState getClientStatus() {
        if (this.getNbtItemCount() == 0L) {
            return CellState.EMPTY;
        } else if (this.getNbtItemCount() > 0L && this.getNbtItemCount() != this.getTotalBytes()) {
            return CellState.NOT_EMPTY;
        } else {
            return CellState.FULL;
        }
    }

    public double getIdleDrain() {
        return this.cellType.getIdleDrain();
    }

    public void persist() {
        // Nothing to do if nothing changed since the last write or there is no manager to write
        // to.
        if (this.isPersisted || storageManager == null) {
            return;
        }

        var cellUuid = getCellUUID();
        // An emptied cell loses its manager record, its UUID and every count and preview
        // component, and initData then resets the cached counts to zero.
        if (storedItemCount == 0) {
            if (cellUuid != null) {
                storageManager.removeCell(cellUuid);
                this.stack.remove(Ae2ObjectsDataComponents.CELL_ID.get());
                this.stack.remove(Ae2ObjectsDataComponents.CELL_ITEM_COUNT.get());
                this.stack.remove(Ae2ObjectsDataComponents.CELL_TYPE_COUNT.get());
                this.stack.remove(AEComponents.STORAGE_CELL_INV);
                this.initData();
            }
            return;
        }

        if (cellUuid == null) {
            return;
        }

        var amountsMap = this.storedAmounts;
        if (amountsMap == null) {
            return;
        }

        // tagsPersist and amountsPersist are always appended together, so index i of one matches
        // index i of the other, which loadCellItems relies on when reading them back.
        var sumAmount = 0L;
        var amountsPersist = new LongArrayList(amountsMap.size());
        var tagsPersist = new ListTag();
        var registries = storageManager.getRegistries();
        var ops = registries.createSerializationContext(NbtOps.INSTANCE);
        var preview = new ArrayList<GenericStack>();

        for (var kv : amountsMap.object2LongEntrySet()) {
            var amount = kv.getLongValue();
            if (amount > 0) {
                sumAmount += amount;
                preview.add(new GenericStack(kv.getKey(), amount));

                var saveKeyTag = AEKey.CODEC.encodeStart(ops, kv.getKey()).result().orElse(null);
                if (saveKeyTag instanceof CompoundTag saveKeyCompoundTag) {
                    tagsPersist.add(saveKeyCompoundTag);
                    amountsPersist.add(amount);
                }
            }
        }

        // No entry could be encoded, so the record is replaced with an empty storage and the
        // preview and type count are removed from the stack.
        if (tagsPersist.isEmpty()) {
            storageManager.updateCell(cellUuid, new DeepCellStorage());
            this.stack.remove(AEComponents.STORAGE_CELL_INV);
            this.stack.remove(Ae2ObjectsDataComponents.CELL_TYPE_COUNT.get());
        } else {
            // Example: a map {A:500, B:20, C:0} writes tags for A and B with amounts 500 and 20
            // and total 520, and the preview holds A then B.
            storageManager.modifyCell(cellUuid, tagsPersist, amountsPersist.toArray(new long[0]), sumAmount);

            // Keep only the ten largest stacks as the preview on the item
            preview.sort(Comparator.comparingLong(GenericStack::amount).reversed());
            if (preview.size() > 10) {
                preview.subList(10, preview.size()).clear();
            }
            this.stack.set(AEComponents.STORAGE_CELL_INV, preview);
            this.stack.set(Ae2ObjectsDataComponents.CELL_TYPE_COUNT.get(), amountsMap.size());
        }

        // Refreshing the stack's item count keeps getClientStatus and getNbtItemCount in line with
        // what was just written.
        this.storedItemTypes = amountsMap.size();
        this.storedItemCount = sumAmount;
        this.stack.set(Ae2ObjectsDataComponents.CELL_ITEM_COUNT.get(), sumAmount);

        this.isPersisted = true;
    }

    public @Nullable Component getDescription() {
        return null;
    }

    /**
     * Throws on a null stack and returns null for stacks whose item is not a DeepCellItem or which
     * the item does not report as a storage cell.
     */
    public static @Nullable DeepCellInventory createInventory(ItemStack stack, @Nullable ISaveProvider container, @Nullable DeepStorageManager storageManager) {
        Objects.requireNonNull(stack, "Cannot create cell inventory for null itemstack");
        if (!(stack.getItem() instanceof DeepCellItem cellType)) {
            return null;
        } else if (!cellType.isStorageCell(stack)) {
            return null;
        } else {
            return new DeepCellInventory(cellType, stack, container, storageManager);
        }
    }

    public boolean hasCellUUID() {
        return this.stack.has(Ae2ObjectsDataComponents.CELL_ID.get());
    }

    /**
     * Static form for arbitrary stacks; also requires the item to be a DeepCellItem.
     */
    public static boolean hasCellUUID(ItemStack cell) {
        return cell.getItem() instanceof DeepCellItem && cell.has(Ae2ObjectsDataComponents.CELL_ID.get());
    }

    public @Nullable UUID getCellUUID() {
        return this.stack.get(Ae2ObjectsDataComponents.CELL_ID.get());
    }

    /**
     * True for deep cells whose item type says they may not be stored inside a cell; insert
     * accepts those only while they are empty.
     */
    private boolean isStorageCell(AEItemKey key) {
        var type = getStorageCell(key);
        return type != null && !type.storableInStorageCell();
    }

    private static @Nullable DeepCellItem getStorageCell(AEItemKey itemKey) {
        return itemKey.getItem() instanceof DeepCellItem deepCell ? deepCell : null;
    }

    /**
     * A null inventory, as createInventory returns for rejected stacks, counts as empty.
     */
    private static boolean isCellEmpty(@Nullable DeepCellInventory inv) {
        if (inv == null) {
            return true;
        } else {
            var counter = new KeyCounter();
            inv.getAvailableStacks(counter);
            return counter.isEmpty();
        }
    }

    /**
     * Creating and loading the map on first access means every reader sees loaded contents.
     */
    protected Object2LongMap<AEKey> getCellItems() {
        if (this.storedAmounts == null) {
            this.storedAmounts = new Object2LongOpenHashMap<>();
            this.loadCellItems();
        }
        return this.storedAmounts;
    }

    public void getAvailableStacks(KeyCounter out) {
        this.getCellItems().object2LongEntrySet().forEach((entry) -> {
            out.add(entry.getKey(), entry.getLongValue());
        });
    }

    private void loadCellItems() {
        // Without a manager the stack's preview list is the only copy available, and persist trims
        // that list to the ten largest stacks.
        if (storageManager == null) {
            List<GenericStack> previewStacks = this.stack.getOrDefault(AEComponents.STORAGE_CELL_INV, List.of());
            var amountsMap = this.storedAmounts;
            if (amountsMap == null) {
                amountsMap = new Object2LongOpenHashMap<>();
                this.storedAmounts = amountsMap;
            }
            for (var previewStack : previewStacks) {
                amountsMap.put(previewStack.what(), previewStack.amount());
            }
        } else {
            var cellStorage = getCellStorage();
            var amounts = cellStorage.getStackAmounts();
            var tags = cellStorage.getStackKeys();
            // A length mismatch is only logged; the loop below is driven by the length of the
            // amounts array and reads tags by index.
            if (amounts.length != tags.size()) {
                LOGGER.warn("Loading storage cell with mismatched amounts/tags: {} != {}", amounts.length, tags.size());
            }

            var corruptedTag = false;
            var registries = storageManager.getRegistries();
            var ops = registries.createSerializationContext(NbtOps.INSTANCE);
            var amountsMap = this.storedAmounts;
            if (amountsMap == null) {
                amountsMap = new Object2LongOpenHashMap<>();
                this.storedAmounts = amountsMap;
            }

            // Entries with a non-positive amount or a key the codec cannot parse are skipped and
            // mark the data as corrupted.
            for (int i = 0; i < amounts.length; i++) {
                final var amount = amounts[i];
                var keyTag = tags.getCompoundOrEmpty(i);

                final var key = AEKey.CODEC.parse(ops, keyTag).result().orElse(null);
                if (amount > 0 && key != null) {
                    amountsMap.put(key, amount);
                } else {
                    corruptedTag = true;
                }
            }

            // Entries that could not be read are dropped by saving the cleaned-up map
            if (corruptedTag) {
                saveChanges();
            }
        }
    }

    /**
     * Recounts from the map, e.g. {A:3, B:4} gives 2 types and 7 items, marks the inventory
     * unsaved, then lets the container schedule the save or persists immediately when there is
     * none.
     */
    protected void saveChanges() {
        var amountsMap = getCellItems();
        this.storedItemTypes = amountsMap.size();
        this.storedItemCount = 0;
        amountsMap.values().forEach(storedAmount -> this.storedItemCount += storedAmount);

        this.isPersisted = false;

        if (this.container != null) {
            this.container.saveChanges();
        } else {
            this.persist();
        }
    }

    /**
     * Negative free space is clamped to zero, e.g. 1000 bytes with 1200 stored gives 0.
     */
    public long getRemainingItemCount() {
        return getFreeBytes() > 0L ? getFreeBytes() : 0;
    }

    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Zero amounts and keys of another key type are refused.
        if (amount != 0L && keyType.contains(what)) {

            if (!this.partitionList.matchesFilter(what, this.partitionListMode)) {
                return 0L;
            }
            if (this.cellType.isBlackListed(this.stack, what)) {
                return 0L;
            }
            if (what instanceof AEItemKey itemKey) {
                // Nested deep cells are checked by building their inventory with no container and
                // the same manager.
                if (this.isStorageCell(itemKey)) {
                    var meInventory = createInventory(itemKey.toStack(), null, storageManager);
                    if (!isCellEmpty(meInventory)) {
                        return 0L;
                    }
                }
            }

            // The first insert on a cell with a manager gives it a random UUID and creates its
            // record before any amount is counted.
            if (storageManager != null && !hasCellUUID()) {
                var newUuid = UUID.randomUUID();
                this.stack.set(Ae2ObjectsDataComponents.CELL_ID.get(), newUuid);
                storageManager.getOrCreateCell(newUuid);
                loadCellItems();
            }

            // The amount is cut to the free space, e.g. 1000 bytes with 900 stored and 250 offered
            // returns 100; SIMULATE returns the same figure without changing the map.
            var currentAmount = getCellItems().getLong(what);
            var remainingItemCount = getRemainingItemCount();
            if (amount > remainingItemCount) {
                amount = remainingItemCount;
            }

            if (mode == Actionable.MODULATE && amount > 0) {
                getCellItems().put(what, currentAmount + amount);
                saveChanges();
            }
            return amount;
        } else {
            return 0L;
        }
    }

    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        // A single call never takes more than Integer.MAX_VALUE.
        var extractAmount = Math.min(Integer.MAX_VALUE, amount);
        var currentAmount = getCellItems().getLong(what);
        if (currentAmount > 0L) {
            // Asking for at least the stored amount removes the key and returns what was stored,
            // e.g. 30 stored and 50 asked returns 30; otherwise the rest stays, so 30 stored and
            // 10 asked leaves 20.
            if (extractAmount >= currentAmount) {
                if (mode == Actionable.MODULATE) {
                    getCellItems().remove(what, currentAmount);
                    saveChanges();
                }
                return currentAmount;
            } else {
                if (mode == Actionable.MODULATE) {
                    getCellItems().put(what, currentAmount - extractAmount);
                    saveChanges();
                }
                return extractAmount;
            }
        } else {
            return 0L;
        }
    }

    /**
     * getFreeBytes subtracts the stored item amount straight from this value, so each stored unit
     * uses one byte.
     */
    public long getTotalBytes() {
        return this.cellType.getBytes(this.stack);
    }

    public long getFreeBytes() {
        return this.getTotalBytes() - this.getStoredItemCount();
    }

    /**
     * Reads the count that persist writes; a stack without a UUID gives 0 even if the component is
     * present.
     */
    public long getNbtItemCount() {
        return this.hasCellUUID() ? this.stack.getOrDefault(Ae2ObjectsDataComponents.CELL_ITEM_COUNT.get(), 0L) : 0;
    }

    public long getNbtItemTypes() {
        return this.hasCellUUID() ? this.stack.getOrDefault(Ae2ObjectsDataComponents.CELL_TYPE_COUNT.get(), 0)  : 0;
    }

    public long getStoredItemCount() {
        return this.storedItemCount;
    }

    public long getStoredItemTypes() {
        return this.storedItemTypes;
    }

    public boolean canHoldNewItem() {
        return this.getFreeBytes() > 0L && this.getFreeBytes() != this.getTotalBytes();
    }
}

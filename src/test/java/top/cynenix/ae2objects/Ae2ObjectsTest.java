/*
 * Tests the deep cell end to end against the stub libraries. Before each test the mod is loaded,
 * fifteen plain items are registered and an in-memory server is started whose saved data goes into
 * the saves map. Inventories are opened through StorageCells, so every open goes through the mod's
 * cell handler. Making a new server on the same map simulates a restart, and opening a cell after
 * the server stops simulates a client.
 */
package top.cynenix.ae2objects;

import static appeng.api.config.Actionable.MODULATE;
import static appeng.api.config.Actionable.SIMULATE;
import static org.junit.jupiter.api.Assertions.*;
import static top.cynenix.ae2objects.Example.contents;

import appeng.api.config.FuzzyMode;
import appeng.api.ids.AEComponents;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.*;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.core.definitions.AEItems;

import java.util.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.*;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.*;

import top.cynenix.ae2objects.registry.*;
import top.cynenix.ae2objects.storage.*;

class Ae2ObjectsTest {

    private static final IActionSource SOURCE = IActionSource.empty();
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty map; within a
     * test, a restarted server reads what the stopped one wrote here.
     */
    private final Map<String, CompoundTag> saves = new HashMap<>();
    private MinecraftServer server;

    @BeforeEach
    void start() {
        IEventBus bus = new IEventBus() { };
        // Adds another cell handler for each test; StorageCells uses the first handler that
        // accepts a stack.
        new Ae2Objects(bus);
        var items = DeferredRegister.create(BuiltInRegistries.ITEM, "test");
        // Registers test:item0 to test:item14, enough for fifteen stored types.
        for (int i = 0; i < 15; i++) {
            items.register("item" + i, Item::new);
        }
        items.register(bus);
        this.server = new MinecraftServer(this.saves);
    }

    private static AEItemKey key(int i) {
        return AEItemKey.of(new ItemStack(BuiltInRegistries.ITEM.get("test:item" + i)));
    }

    private static long store(DeepCellInventory inventory, AEItemKey key, long amount) {
        return inventory.insert(key, amount, MODULATE, SOURCE);
    }

    private static long accepts(DeepCellInventory inventory, AEItemKey key) {
        // A simulated insert of one, which stores nothing: 1 means the cell would take the key and
        // 0 means it refuses it.
        return inventory.insert(key, 1, SIMULATE, SOURCE);
    }

    private static ItemStack cell() {
        return new ItemStack(Ae2ObjectsItems.DEEP_CELL.get());
    }

    /** The cell's inventory with no host, so that it persists itself. */
    private static DeepCellInventory open(ItemStack cell) {
        return (DeepCellInventory) StorageCells.getCellInventory(cell, null);
    }

    private static ItemStack filledCell() {
        var cell = cell();
        var drive = Example.inDrive(cell);
        for (int i = 0; i < 15; i++) {
            // Stores i + 1 of item i, which is 1 + 2 + ... + 15 = 120 items in fifteen types.
            drive.insert(key(i), i + 1, MODULATE, SOURCE);
        }
        return cell;
    }

    @Test
    void modGivesInventoriesForDeepCellsOnly() {
        assertInstanceOf(DeepCellInventory.class, open(cell()));
        // A plain item stack matches no handler, so StorageCells returns null.
        assertNull(open(key(0).toStack()));
    }

    @Test
    void storesUpToCapacityWithStatusForTheDrive() {
        // A 1000-byte cell is small enough to fill. The test expects room to be counted in items:
        // after 900 are stored, 100 remain.
        var stack = new ItemStack(new DeepCellItem(AEKeyType.items(), 1000, 1));
        var inventory = DeepCellInventory.createInventory(stack, null, DeepStorageManager.get());
        assertEquals(CellState.EMPTY, inventory.getStatus());
        assertEquals(900, store(inventory, key(0), 900));
        assertTrue(inventory.hasCellUUID());
        assertEquals(CellState.NOT_EMPTY, inventory.getStatus());
        assertEquals(100, inventory.getRemainingItemCount());
        // A simulated 250 of a second key reports only the 100 left and stores nothing; the real
        // insert then takes the same 100.
        assertEquals(100, inventory.insert(key(1), 250, SIMULATE, SOURCE));
        assertEquals(100, store(inventory, key(1), 250));
        assertEquals(0, store(inventory, key(2), 5));
        assertEquals(CellState.FULL, inventory.getStatus());
        assertEquals(Map.of(key(0), 900L, key(1), 100L), contents(inventory));
    }

    @Test
    void extractsPartWholeAndAtMostIntMax() {
        var inventory = open(cell());
        store(inventory, key(0), 6_000_000_000L);
        store(inventory, key(1), 10);
        // 6,000,000,000 are stored, but a request for 5,000,000,000 returns Integer.MAX_VALUE
        // (2,147,483,647), so one extract is capped at int range and 3,852,516,353 stay behind.
        assertEquals(Integer.MAX_VALUE, inventory.extract(key(0), 5_000_000_000L, MODULATE, SOURCE));
        assertEquals(4, inventory.extract(key(1), 4, MODULATE, SOURCE));
        // Asking for 100 when only 6 remain returns 6, and key(1) drops out of the contents.
        assertEquals(6, inventory.extract(key(1), 100, MODULATE, SOURCE));
        assertEquals(Map.of(key(0), 6_000_000_000L - Integer.MAX_VALUE), contents(inventory));
    }

    @Test
    void persistsCountsPreviewAndGivesUpEmptiedCells() {
        var cell = filledCell();
        assertEquals(120L, cell.get(Ae2ObjectsDataComponents.CELL_ITEM_COUNT.get()));
        assertEquals(15, cell.get(Ae2ObjectsDataComponents.CELL_TYPE_COUNT.get()));
        // The preview holds 10 stacks, largest first: items 14 down to 5, with amounts 15 to 6,
        // while the five smallest are left out.
        assertEquals(List.of(15L, 14L, 13L, 12L, 11L, 10L, 9L, 8L, 7L, 6L),
                cell.get(AEComponents.STORAGE_CELL_INV).stream().map(stack -> stack.amount()).toList());
        var reread = open(cell);
        assertEquals(15, contents(reread).size());
        // Taking out everything is expected to clear every component from the stack, the cell id
        // included, and to remove the entry from the manager, which then saves an empty tag.
        contents(reread).forEach((key, amount) -> reread.extract(key, amount, MODULATE, SOURCE));
        assertEquals(Map.of(), cell.getComponents());
        assertEquals(Map.of(), DeepStorageManager.get().save(new CompoundTag(), this.server));
    }

    @Test
    void restartKeepsContentsAndDropsBrokenEntries() {
        var cell = cell();
        store(open(cell), key(0), 42);
        // Stopping the server writes the saved data into saves; the new server reads it back, and
        // the cell finds its contents again through the id kept on the stack.
        this.server.stop();
        this.server = new MinecraftServer(this.saves);
        assertEquals(42, open(cell).getStoredItemCount());
        assertEquals(Map.of(key(0), 42L), contents(open(cell)));

        var manager = DeepStorageManager.get();
        var id = cell.get(Ae2ObjectsDataComponents.CELL_ID.get());
        var tags = new ListTag();
        tags.add(manager.getOrCreateCell(id).getStackKeys().get(0));
        tags.add(new CompoundTag());
        tags.add(tags.get(0));
        // Three entries: the valid key tag, an empty compound that names no key, and the valid tag
        // again as a duplicate, with amounts 42, 5 and 0 and a stored count of 47. Only the first
        // 42 are expected to remain.
        manager.modifyCell(id, tags, new long[] {42, 5, 0}, 47);
        assertEquals(Map.of(key(0), 42L), contents(open(cell)));
        // Opening the cell is expected to rewrite the manager's entry, so the broken entries are
        // gone from storage as well.
        assertEquals(1, manager.getOrCreateCell(id).getStoredTypesCount());
    }

    @Test
    void clientSeesPreviewAndStackCounts() {
        var cell = filledCell();
        this.server.stop();
        // With the server stopped, the inventory can read only the stack, so it shows the 10
        // preview stacks and not all 15 types.
        var client = open(cell);
        assertEquals(10, contents(client).size());
        assertEquals(CellState.NOT_EMPTY, client.getClientStatus());
    }

    @Test
    void partitionsThroughTheWorkbench() {
        var item = Ae2ObjectsItems.DEEP_CELL.get();
        var cell = cell();
        item.getConfigInventory(cell).addFilter(key(0));
        var whitelist = open(cell);
        // A cell that has a filter counts as preformatted.
        assertTrue(whitelist.isPreformatted());
        assertEquals(0, accepts(whitelist, key(1)));
        assertEquals(1, accepts(whitelist, key(0)));

        // The inverter card turns the filter into a blacklist: key(0) is refused, while the same
        // item carrying a CONFIG_INV component is a different key and is accepted.
        item.getUpgrades(cell).addItems(new ItemStack(AEItems.INVERTER_CARD));
        var marked = key(0).toStack();
        marked.set(AEComponents.CONFIG_INV, List.of());
        var blacklist = open(cell);
        assertEquals(0, accepts(blacklist, key(0)));
        assertEquals(1, accepts(blacklist, AEItemKey.of(marked)));

        item.getUpgrades(cell).addItems(new ItemStack(AEItems.FUZZY_CARD));
        item.setFuzzyMode(cell, FuzzyMode.PERCENT_99);
        var fuzzy = open(cell);
        assertTrue(fuzzy.isFuzzy());
        assertEquals(FuzzyMode.PERCENT_99, fuzzy.getFuzzyMode());
        // With the fuzzy card the stub's FuzzyPriorityList compares items only, so the marked
        // stack now matches the listed item and is refused.
        assertEquals(0, accepts(fuzzy, AEItemKey.of(marked)));
    }

    @Test
    void nestsOnlyEmptyDeepCells() {
        var outer = open(cell());
        assertEquals(1, accepts(outer, AEItemKey.of(cell())));
        // A filled cell's stack carries the id and count components, so its key differs from an
        // empty cell's and is refused.
        assertEquals(0, accepts(outer, AEItemKey.of(filledCell())));
    }
}

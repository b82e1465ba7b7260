// Stand-in for AE2's IUpgradeInventory.
package appeng.api.upgrades;

import appeng.api.ids.AEComponents;
import java.util.*;
import net.minecraft.world.item.*;

public interface IUpgradeInventory {
    boolean isInstalled(Item card);

    void addItems(ItemStack card);

    static IUpgradeInventory forItem(ItemStack stack) {
        return new IUpgradeInventory() {
            @Override
            public boolean isInstalled(Item card) {
                return stack.getOrDefault(AEComponents.UPGRADES, List.of()).contains(card);
            }

            @Override
            public void addItems(ItemStack card) {
                // Accepts any card without limit, while AE2's upgrade inventories refuse cards
                // beyond their slots.
                var cards = new ArrayList<>(stack.getOrDefault(AEComponents.UPGRADES, List.of()));
                cards.add(card.getItem());
                stack.set(AEComponents.UPGRADES, cards);
            }
        };
    }
}

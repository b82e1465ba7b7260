// Stand-in for AE2's FuzzyPriorityList: matches by item, whatever the components.
package appeng.util.prioritylist;

import appeng.api.config.FuzzyMode;
import appeng.api.stacks.*;
import java.util.Set;

public record FuzzyPriorityList(Set<AEKey> keys, FuzzyMode mode) implements IPartitionList {
    @Override
    public boolean isListed(AEKey key) {
        return key instanceof AEItemKey itemKey
                && this.keys.stream().anyMatch(listed -> ((AEItemKey) listed).getItem() == itemKey.getItem());
    }
}

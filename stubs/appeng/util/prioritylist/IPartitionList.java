// Stand-in for AE2's IPartitionList.
package appeng.util.prioritylist;

import appeng.api.config.*;
import appeng.api.stacks.AEKey;
import java.util.*;

public interface IPartitionList {
    Set<AEKey> keys();

    default boolean isEmpty() {
        return keys().isEmpty();
    }

    default boolean isListed(AEKey key) {
        return keys().contains(key);
    }

    /** A whitelist admits what it lists, or anything while empty; a blacklist, what it does not list. */
    default boolean matchesFilter(AEKey key, IncludeExclude mode) {
        return mode == IncludeExclude.WHITELIST ? isEmpty() || isListed(key) : !isListed(key);
    }

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Set<AEKey> keys = new HashSet<>();
        private FuzzyMode fuzzyMode;

        public void fuzzyMode(FuzzyMode mode) {
            this.fuzzyMode = mode;
        }

        public void addAll(Collection<AEKey> keys) {
            this.keys.addAll(keys);
        }

        public IPartitionList build() {
            return this.fuzzyMode == null ? () -> this.keys : new FuzzyPriorityList(this.keys, this.fuzzyMode);
        }
    }
}

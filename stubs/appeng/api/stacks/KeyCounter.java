// Stand-in for AE2's KeyCounter.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

/**
 * A map here, unlike AE2's KeyCounter, so it equals a plain Map with the same entries.
 */
public class KeyCounter extends Object2LongOpenHashMap<AEKey> {
    public void add(AEKey key, long amount) {
        addTo(key, amount);
    }
}

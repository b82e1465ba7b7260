// Stand-in for AE2's AEKeyType: items only.
package appeng.api.stacks;

public enum AEKeyType {
    ITEMS;

    public static AEKeyType items() {
        return ITEMS;
    }

    public boolean contains(AEKey key) {
        return key instanceof AEItemKey;
    }
}

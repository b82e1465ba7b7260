// Stand-in for AE2's IncludeExclude.
package appeng.api.config;

public enum IncludeExclude {
    WHITELIST, BLACKLIST
}

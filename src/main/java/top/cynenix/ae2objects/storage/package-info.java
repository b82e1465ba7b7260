/**
 * Types in this package are non-null unless annotated as nullable.
 */
@NullMarked
package top.cynenix.ae2objects.storage;

import org.jspecify.annotations.NullMarked;

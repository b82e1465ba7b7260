/**
 * Declares everything in the mixin package non-null by default, per JSpecify.
 */
@NullMarked
package top.cynenix.ae2objects.mixin;

import org.jspecify.annotations.NullMarked;

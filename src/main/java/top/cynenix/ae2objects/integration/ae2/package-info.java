/**
 * Declares everything in this AE2 integration package non-null by default, per JSpecify.
 */
@NullMarked
package top.cynenix.ae2objects.integration.ae2;

import org.jspecify.annotations.NullMarked;

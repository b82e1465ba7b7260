/**
 * Declares everything in the client package non-null by default, per JSpecify.
 */
@NullMarked
package top.cynenix.ae2objects.client;

import org.jspecify.annotations.NullMarked;

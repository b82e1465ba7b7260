/**
 * Declares everything in the command package non-null by default, per JSpecify.
 */
@NullMarked
package top.cynenix.ae2objects.command;

import org.jspecify.annotations.NullMarked;

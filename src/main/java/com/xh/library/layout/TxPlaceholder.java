/*
 * Declares an empty final class that has no members or behavior.
 */
package com.xh.library.layout;

public final class TxPlaceholder {
}

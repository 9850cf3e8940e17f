/*
 * Byte widths of the float and short primitives, shared as constants.
 */
package com.privolix.narasimha;

public class Constants {

    public static final int BYTES_PER_FLOAT = 4;
    public static final int BYTES_PER_SHORT = 2;

}

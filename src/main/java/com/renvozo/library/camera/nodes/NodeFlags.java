/*
 * Bit flags for node options; hasFlag needs every bit of targetFlag set, so FLAG_NONE always
 * matches.
 */
package com.renvozo.library.camera.nodes;

public class NodeFlags {

    public static final int FLAG_NONE = 0B000000000000000000;

    public static final int FLAG_BIT_0 = 0B000000000000000001;

    public static final int FLAG_BIT_1 = 0B000000000000000010;

    public static boolean hasFlag(int options, int targetFlag) {
        return (options & targetFlag) == targetFlag;
    }

}

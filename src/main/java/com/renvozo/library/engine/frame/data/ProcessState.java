/*
 * Work state for one processing pass: a byte frame, buffer frame, flag and an index range.
 */
package com.renvozo.library.engine.frame.data;

public class ProcessState {

    public final ByteFrame frame = new ByteFrame();
    public final BufferFrame bufferFrame = new BufferFrame();
    public final RecyclableFlag flagState = new RecyclableFlag();

    public int startIndex;
    public int endIndex;
    public boolean active;
}

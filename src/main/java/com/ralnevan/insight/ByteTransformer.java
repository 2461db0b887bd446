/*
 * Callback contract mapping one byte array to another; implementations define the mapping.
 */
package com.ralnevan.insight;

public interface ByteTransformer {
    byte[] transform(byte[] data);
}

/*
 * Compares byte arrays lexicographically as unsigned bytes; when one is a prefix of the other, the
 * shorter array sorts first.
 */
package com.google.android.gms.common;

import java.util.Comparator;

final class k implements Comparator {
    public int c(byte[] arr1, byte[] arr2) {
        int l = Math.min(arr1.length, arr2.length);
        for (int i = 0; i < l; i++) {
            // Masking makes 0x80 count as 128, above 0x7F, rather than -128.
            int b1 = arr1[i] & 255;
            int b2 = arr2[i] & 255;
            if (b1 != b2) {
                return b1 - b2;
            }
        }
        return arr1.length - arr2.length;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return c((byte[]) o1, (byte[]) o2);
    }
}

/*
 * Stand-in for FastBle's write callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.b;

public abstract class l {
    /** Written: the stand-in writes each packet whole, so current and total are 1. */
    public abstract void a(int current, int total, byte[] justWrite);

    public abstract void a(com.clj.fastble.c.a_2 exception);
}

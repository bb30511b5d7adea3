/*
 * Stand-in for FastBle's notification callback (com.clj.fastble is not served by any registry).
 */
package com.clj.fastble.b;

public abstract class e {
    /** Notifications are on. */
    public abstract void a();

    public abstract void a(com.clj.fastble.c.a_2 exception);

    /** The characteristic changed to data. */
    public abstract void a(byte[] data);
}

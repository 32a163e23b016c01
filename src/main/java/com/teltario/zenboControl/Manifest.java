/*
 * Holds the custom permission name string, under permission.write, as a compile-time constant.
 */
package com.teltario.zenboControl;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String write = "com.teltario.zenboControl.statusProvider.write";

        public permission() {
        }
    }
}

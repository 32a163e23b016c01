/*
 * Keeps one process-wide instance that stamps outgoing commands with the caller's identity: a hash
 * of the package name, a priority taken from the package name, and a rising serial number. Each
 * setCommandInfoV2 overload builds a RobotMessage.CommonV2 from these values and a command code.
 * It draws a fresh serial unless the caller supplies one.
 */
package com.teltario.robotframework.API;

import android.content.Context;

class Seed {
    /**
     * Kept volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile Seed instance = null;
    private static int sSerialNumber = 0;
    private int mHash = 0;
    private int mPriority = 0;

    private Seed() {
    }

    private Seed(Context context) {
        mHash = context.getPackageName().hashCode();
        // Package names containing a particular substring get priority 1, and all others get 2.
        mPriority = context.getPackageName().contains("asus") ? 1 : 2;
    }

    /**
     * Only the first call's Context is used. Later contexts are ignored.
     */
    protected static Seed getInstance(Context context) {
        if (instance == null) {
            synchronized (Seed.class) {
                if (instance == null) {
                    instance = new Seed(context);
                }
            }
        }
        return instance;
    }

    private synchronized int getSerialNumber() {
        // Wraps before reaching Integer.MAX_VALUE. After MAX_VALUE-1 the next serial is 1, so
        // serials stay in the range 1 to MAX_VALUE-1 and are never 0 or negative.
        sSerialNumber = (sSerialNumber + 1 != Integer.MAX_VALUE) ? sSerialNumber + 1 : 1;
        return sSerialNumber;
    }

    private synchronized int getPriorityNumber() {
        return mPriority;
    }

    protected RobotMessage.CommonV2 setCommandInfoV2(String debug_message, RobotCommand command) {
        return new RobotMessage.CommonV2(this.mHash, this.getSerialNumber(), debug_message, command.getValue(), this.getPriorityNumber());
    }

    protected RobotMessage.CommonV2 setCommandInfoV2(RobotCommand command) {
        return new RobotMessage.CommonV2(this.mHash, this.getSerialNumber(), command.getValue(), this.getPriorityNumber());
    }

    protected RobotMessage.CommonV2 setCommandInfoV2(RobotCommand command, int serialNumber) {
        // Uses the given serial and leaves the shared counter untouched.
        return new RobotMessage.CommonV2(this.mHash, serialNumber, command.getValue(), this.getPriorityNumber());
    }

    protected RobotMessage.CommonV2 setCommandInfoV2(String debug_message, int commandNumber) {
        return new RobotMessage.CommonV2(this.mHash, this.getSerialNumber(), debug_message, commandNumber, this.getPriorityNumber());
    }

    protected RobotMessage.CommonV2 setCommandInfoV2(int commandNumber) {
        return new RobotMessage.CommonV2(this.mHash, this.getSerialNumber(), commandNumber, this.getPriorityNumber());
    }

    protected RobotMessage.CommonV2 setCommandInfoV2(int commandNumber, int serialNumber) {
        return new RobotMessage.CommonV2(this.mHash, serialNumber, commandNumber, this.getPriorityNumber());
    }
}

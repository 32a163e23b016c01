/*
 * Maps integer codes to reserved robot event kinds. A static table is built once when the class
 * loads, and lookup by code falls back to EVENT_NONE.
 */
package com.teltario.robotframework.API;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum RobotReservedEventType {
    EVENT_NONE(0),
    EVENT_REMINDER(1),
    EVENT_ALARM(2),
    EVENT_SECOND_ACTION(3);

    private static final Map<Integer, RobotReservedEventType> map = new HashMap<>(
            values().length);

    static {
        for (RobotReservedEventType i : EnumSet.allOf(RobotReservedEventType.class)) {
            // Class loading fails if two constants share a code, so the table is always a
            // one-to-one map.
            if (map.containsKey(i.getValue())) throw new IllegalArgumentException(
                    "enum duplicate!");
            map.put(i.getValue(), i);
        }
    }

    public static RobotReservedEventType getRobotEventType(int value) {
        // Unknown codes never yield null; for example, code 7 returns EVENT_NONE.
        return map.containsKey(value) ? map.get(value) : EVENT_NONE;
    }

    private final int value;

    RobotReservedEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

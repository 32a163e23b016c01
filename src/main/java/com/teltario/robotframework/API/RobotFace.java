package com.teltario.robotframework.API;

/**
 * The robot's facial expressions. PREVIOUS stands for the expression shown before the current one.
 */
public enum RobotFace {
    ACTIVE,
    AWARE_LEFT,
    AWARE_RIGHT,
    CONFIDENT,
    DEFAULT,
    DEFAULT_STILL,
    DOUBTING,
    EXPECTING,
    HAPPY,
    HELPLESS,
    IMPATIENT,
    INNOCENT,
    LAZY,
    PLEASED,
    PRETENDING,
    PROUD,
    QUESTIONING,
    SERIOUS,
    SHOCKED,
    SHY,
    SINGING,
    TIRED,
    WORRIED,
    PREVIOUS
}

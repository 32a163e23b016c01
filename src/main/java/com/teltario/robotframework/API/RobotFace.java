package com.teltario.robotframework.API;

/**
 * The robot's facial expressions. PREVIOUS stands for the expression shown before the current one;
 * HIDE shows no face, so the app's screen is seen.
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
    PREVIOUS,
    HIDE
}

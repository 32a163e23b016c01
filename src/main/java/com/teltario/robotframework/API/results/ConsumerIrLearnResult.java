package com.teltario.robotframework.API.results;

/**
 * An infrared code learned by the robot's IR receiver.
 */
public class ConsumerIrLearnResult {
    public final int length;
    public final int frequency;
    public final int[] pattern;

    public ConsumerIrLearnResult(int length, int frequency, int[] pattern) {
        this.length = length;
        this.frequency = frequency;
        this.pattern = pattern;
    }
}

/*
 * Collects speech and listening options as a fluent builder. Each setter stores one value and
 * returns this so calls can chain. build hands every field, along with a sentence and an idle
 * flag, to RobotMessage.SetExpression. Fields never set keep their -1, null or boolean defaults,
 * which are forwarded as they are.
 */
package com.teltario.robotframework.API;

import org.json.JSONArray;

public class SpeakConfig {
    /**
     * These are the values languageId accepts, as its own comment lists.
     */
    public static final int LANGUAGE_ID_ZH_TW = 1;
    public static final int LANGUAGE_ID_EN_US = 2;

    public static final int MODE_FOREVER = 1;
    public static final int MODE_DEFAULT = 2;
    public static final int MODE_TIMEOUT = 3;

    /**
     * These are the values for readMode, in the same order its comment describes.
     */
    public static final int READ_MODE_SENTENCE = 1;
    public static final int READ_MODE_CHAR = 2;
    public static final int READ_MODE_WORD = 3;

    /**
     * -1 and null mark options the caller did not set. No setter checks ranges, so any value
     * passed in is forwarded.
     */
    private float timeout = -1;
    private int retry = -1;
    private int speed = -1;
    private int pitch = -1;
    private int volume = -1;
    private int waitFactor = -1;
    private int readMode = -1;
    private int languageId = -1;
    private String domain = null;
    private String context = null;
    private JSONArray domainList = null;
    private int alwaysListenState = -1;

    private boolean listenCurrentDomain = false;
    private boolean displayListenAnimation = true;

    /* Reading speed. */
    public SpeakConfig speed(int speed) {
        this.speed = speed;
        return this;
    }

    /* Reading pitch. */
    public SpeakConfig pitch(int pitch) {
        this.pitch = pitch;
        return this;
    }

    /* Reading volume. */
    public SpeakConfig volume(int volume) {
        this.volume = volume;
        return this;
    }

    /* Waiting factor. */
    public SpeakConfig waitFactor(int waitFactor) {
        this.waitFactor = waitFactor;
        return this;
    }

    /* Method of reading:
       sentence;
       character by character;
       word by word. */
    public SpeakConfig readMode(int readMode) {
        this.readMode = readMode;
        return this;
    }

    /* Set language, 1 = zh-tw, 2 = en-us. */
    public SpeakConfig languageId(int languageId) {
        this.languageId = languageId;
        return this;
    }

    /* Listening timeout in seconds. */
    public SpeakConfig timeout(float timeout) {
        this.timeout = timeout;
        return this;
    }

    /* Set no input retry count. */
    public SpeakConfig retry(int count) {
        this.retry = count;
        return this;
    }

    /* Default is null, set confirm domain. */
    public SpeakConfig domain(String domain) {
        this.domain = domain;
        return this;
    }

    /* Default is null, set current context of dialogue. */
    public SpeakConfig context(String context) {
        this.context = context;
        return this;
    }

    /* Default is null, set domain list. */
    public SpeakConfig domainList(JSONArray domainList) {
        // The array is stored by reference, so changes made to it before build are included in the
        // message.
        this.domainList = domainList;
        return this;
    }

    public SpeakConfig alwaysListenState(int alwaysListenState) {
        this.alwaysListenState = alwaysListenState;
        return this;
    }

    /* Default is false. */
    public SpeakConfig listenCurrentDomain(boolean listenCurrentDomain) {
        this.listenCurrentDomain = listenCurrentDomain;
        return this;
    }

    /* Default is true. Whether to display the listening animation. */
    public SpeakConfig displayListenAnimation(boolean display_listen_animation) {
        this.displayListenAnimation = display_listen_animation;
        return this;
    }

    /**
     * Arguments are passed by position, and many share the int type. Swapping two of them against
     * the SetExpression constructor still compiles but sends the wrong settings.
     */
    protected RobotMessage.SetExpression build(final String sentence, final boolean idle_forever) {
        return new RobotMessage.SetExpression(idle_forever, sentence,
                languageId, speed, pitch, volume, waitFactor, readMode, timeout,
                retry, domain, context, domainList, alwaysListenState,
                listenCurrentDomain, displayListenAnimation);
    }
}

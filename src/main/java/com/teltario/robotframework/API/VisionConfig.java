/*
 * Defines four option holders whose fields start at defaults that a caller overwrites before
 * handing the object to VisionControl. As members of an interface, the nested classes are
 * implicitly static, so each is created directly, for example new
 * VisionConfig.PersonDetectConfig().
 */
package com.teltario.robotframework.API;

/**
 * Plain mutable holders that VisionControl reads field by field.
 */
public interface VisionConfig {

    public class PersonDetectConfig {
        /**
         * The interval and intervalInMS fields are separate, and the request builders copy both.
         * The intervalInMS default is VisionControl.DEFAULT_INTERVAL_IN_MS (1000), so changing
         * that constant changes this default in every holder.
         */
        public int interval = 1;
        public boolean enableDebugPreview = false;
        public boolean enableDetectHead = false;
        /**
         * Defaults to -1 and is copied unchanged into the person-detection message.
         */
        public int trackId = -1;
        public int intervalInMS = VisionControl.DEFAULT_INTERVAL_IN_MS;
    }

    public class FaceDetectConfig {
        public int interval = 1;
        public boolean enableDebugPreview = false;
        public boolean enableDetectHead = false;
        public boolean enableFacePosture = false;
        public boolean enableCandidateObj = false;
        public boolean enableHeadGazeClassifier = false;
        public int intervalInMS = VisionControl.DEFAULT_INTERVAL_IN_MS;
    }

    public class FaceEnrollConfig {
        public boolean enableDebugPreview = false;
        public int trackId = -1;
        public int intervalInMS = VisionControl.DEFAULT_INTERVAL_IN_MS;
    }

    public class PersonRecognizeConfig {
        public int interval = 1;
        public boolean enableDebugPreview = false;
        public boolean enableDetectHead = false;
        public boolean enableFacePosture = false;
        public boolean enableCandidateObj = false;
        public boolean enableHeadGazeClassifier = false;
        public int intervalInMS = VisionControl.DEFAULT_INTERVAL_IN_MS;
    }
}

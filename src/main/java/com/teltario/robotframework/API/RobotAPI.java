package com.teltario.robotframework.API;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Entry to the robot's services for one context. It binds them through a RobotIntercom, whose
 * replies reach the given callback (initComplete once the contacts service is bound), and hands
 * that intercom to the sub-APIs below. Call release when done.
 */
public class RobotAPI {
    /**
     * Version 1.0.0 as major * 10000 + minor * 100 + patch; sent with every command.
     */
    private static final int DECIMAL_VERSION = 10000;
    private static final String ROBOT_LAUNCHER_FINGERPRINT = "com.teltario.robotlauncher";

    public final HiddenMethod hiddenMethod;
    public final Utility utility;
    public final VisionControl vision;
    public final ExtraMethod extraMethod;
    public final Slam slam;
    public final WheelLights wheelLights;
    public final DialogSystem dialogSystem;
    public final MotionControl motion;

    private final RobotIntercom intercom;
    private final boolean isLauncher;

    /**
     * With an activity as context the foreground watchdog (ForegroundCheck) is started too.
     */
    public RobotAPI(Context context, RobotCallback callback) {
        int type = context instanceof Activity ? RobotIntercom.TYPE_ACTIVITY
                : context instanceof Service ? RobotIntercom.TYPE_SERVICE : RobotIntercom.TYPE_GLOBAL;
        intercom = new RobotIntercom(context, type, callback);
        isLauncher = context.getPackageName().contains(ROBOT_LAUNCHER_FINGERPRINT);
        hiddenMethod = new HiddenMethod(intercom);
        utility = new Utility(intercom);
        vision = new VisionControl(intercom);
        extraMethod = new ExtraMethod(intercom);
        slam = new Slam(intercom);
        wheelLights = new WheelLights(intercom);
        dialogSystem = new DialogSystem(intercom);
        motion = new MotionControl(intercom);
        if (type == RobotIntercom.TYPE_ACTIVITY) {
            ForegroundCheck.getInstance(context);
        }
    }

    /**
     * Speaks the sentence (commander). Returns the command serial.
     */
    public int speak(String sentence) {
        return sendExpression(RobotCommand.SPEAK, new RobotMessage.SetExpression(sentence, isLauncher));
    }

    public int stopSpeak() {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", "");
        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.STOP_SPEAK), bundle);
    }

    public int setExpression(RobotFace face) {
        return sendExpression(RobotCommand.SET_EXPRESSION, new RobotMessage.SetExpression(face, isLauncher));
    }

    /**
     * Shows the face and speaks the sentence.
     */
    public int setExpression(RobotFace face, String sentence) {
        return sendExpression(RobotCommand.SET_EXPRESSION, new RobotMessage.SetExpression(face, isLauncher, sentence));
    }

    /**
     * Sets the robot's media volume (commander).
     */
    public int setVolume(int volume) {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", new Gson().toJson(new RobotMessage.SetVolume(volume)));
        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(RobotCommand.SET_VOLUME), bundle);
    }

    private int sendExpression(RobotCommand command, RobotMessage.SetExpression expression) {
        Bundle bundle = new Bundle();
        bundle.putString("DATA", new Gson().toJson(expression));
        return intercom.commandDistributor(RobotIntercom.Destination.Commander,
                intercom.setCommandInfo(command), bundle);
    }

    /**
     * Tells the services to drop this client's commands, then unbinds them.
     */
    public void release() {
        intercom.sendReleaseSignal(new Bundle());
        intercom.release();
    }

    public static int getDecimalVersion() {
        return DECIMAL_VERSION;
    }

    public static boolean isLoggingEnabled() {
        return RobotIntercom.isLoggingEnabled();
    }

    public static void log(String msg, Object... args) {
        RobotIntercom.log(msg, args);
    }

    public static void log(Throwable t, String msg, Object... args) {
        RobotIntercom.log(t, msg, args);
    }
}

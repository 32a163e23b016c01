/*
 * Launches the app once as controller or robot, lets it settle, plays the step string, keeps it
 * running for the chosen seconds, then saves a screenshot and closes the host.
 */
package com.teltario.zenboControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): mvn -B -q test -Dtest=StartApp -Drole=controller|robot -Dseconds=N
 * [-Dsteps="click:btn_start;..."] [-Dfile=picked.csv] [-Dpng=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String file = System.getProperty("file");
        // Only role=robot gives the robot side, and any other value or none gives the controller;
        // without -Dfile the picker gets null.
        AppHost host = new AppHost("robot".equals(System.getProperty("role")), file == null ? null : new File(file));
        host.launch();
        host.run(2000);
        host.steps(System.getProperty("steps", ""));
        host.run(Integer.getInteger("seconds", 5) * 1000L);
        host.screenshot(new File(System.getProperty("png", "target/screen.png")));
        host.close();
    }
}

package com.cyremex.mayixuanmei;

import android.app.Activity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine (run on demand: mvn -q test -Dtest=AppLauncher; surefire's
 * default includes don't match it). Starts the local server, then the app as Android does: the
 * Application, the manifest's LAUNCHER activity (the splash screen fetches the configuration and
 * opens the main screen after its delay), and prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        LocalServer server = AppRun.startServer();
        try {
            Activity welcome = AppRun.launch();
            System.out.println("[launcher] server " + server.baseUrl() + ", started " + welcome.getClass().getSimpleName());
            AppRun.settle(1500);
            AppRun.pass(2500);
            Activity main = AppRun.follow(welcome);
            if (main == null) {
                System.out.println("[launcher] the splash screen stayed:");
                System.out.print(AppRun.screen(welcome));
                return;
            }
            AppRun.settle(2000);
            System.out.println("[launcher] screen " + main.getClass().getSimpleName() + ":");
            System.out.print(AppRun.screen(main));
            Activity onTop = AppRun.follow(main);
            if (onTop != null) {
                System.out.println("[launcher] on top of it, " + onTop.getClass().getSimpleName() + ":");
                System.out.print(AppRun.screen(onTop));
            }
        } finally {
            server.stop();
        }
    }
}

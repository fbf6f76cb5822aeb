package com.cyremex.mayixuanmei;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's host part of the Application: it uses "Test" + the manifest's application class.
 * Under Robolectric there is no native library dir, so SoLoader (called by Fresco.initialize)
 * runs in test mode.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

/*
 * Checks the splash flow under Robolectric, with a LocalServer started per test. The welcome
 * activity requests the configuration and then either starts MainActivity, whose tabs come from
 * the server's categories, or shows a message and finishes with nothing started. AppRun.settle and
 * pass advance time across the splash delay, and follow returns the activity the welcome screen
 * started, or null.
 */
package com.cyremex.mayixuanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.WelcomeActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: the splash screen fetches the configuration, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashOpensMainScreenWithTabsFromServerCategories() throws Exception {
        Activity welcome = AppRun.launch();
        AppRun.settle(1000);
        // The settle and the 2000 ms pass together cover the splash delay, so the main screen has
        // been started by now.
        AppRun.pass(2000);
        Activity main = AppRun.follow(welcome);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(welcome.isFinishing());
        // The tabs appear only after the category titles arrive, so this waits for one of them
        // before reading the whole screen.
        assertTrue(AppRun.await(() -> AppRun.screen(main).contains("\"家居\"")));
        String screen = AppRun.screen(main);
        for (String tab : new String[]{"首页", "秒杀", "服饰", "美妆", "家居", "食品"}) {
            assertTrue(tab, screen.contains("[TextView] \"" + tab + "\""));
        }
    }

    @Test
    public void failedCategoryRequestIsToldOnTheMainScreen() throws Exception {
        // A null answer makes the next category request fail. The main screen still opens and
        // shows the load failure.
        server.answerNext("/category/titles", null);
        Activity welcome = AppRun.launch();
        AppRun.settle(1000);
        AppRun.pass(2000);
        Activity main = AppRun.follow(welcome);
        assertTrue(AppRun.shows(main, "数据加载失败"));
    }

    @Test
    public void outdatedVersionShowsMessageAndCloses() throws Exception {
        // A minimum version of 10 makes the app's version too low, so the welcome screen shows the
        // update message and closes.
        server.state().settings.addProperty("minversion", "10");
        Activity welcome = AppRun.launch();
        assertTrue(AppRun.await(() -> AppRun.screen(welcome).contains("版本过低，请更新版本！")));
        assertTrue(AppRun.await(welcome::isFinishing));
        AppRun.pass(2000);
        // Even after the delay, nothing was started.
        assertNull(AppRun.follow(welcome));
    }

    @Test
    public void failedConfigRequestShowsMessageAndCloses() throws Exception {
        // With the server stopped before launch, the configuration request fails.
        server.stop();
        Activity welcome = AppRun.launch();
        assertTrue(AppRun.await(() -> AppRun.screen(welcome).contains("数据请求失败！")));
        assertTrue(AppRun.await(welcome::isFinishing));
        AppRun.pass(3000);
        assertNull(AppRun.follow(welcome));
    }

    @Test
    public void backDuringTheSplashDelayOpensNothing() throws Exception {
        // setup() runs the welcome activity up to resumed. Back is pressed during the delay and
        // the activity is destroyed, and after 3000 ms nothing has been started.
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppRun.settle(1000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        AppRun.pass(3000);
        assertNull(AppRun.follow(splash.get()));
    }
}

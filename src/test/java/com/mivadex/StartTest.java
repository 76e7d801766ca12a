package com.mivadex;

import static org.junit.Assert.assertTrue;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsLogsInAndLoadsTheGame() throws Exception {
        Host.startLoggedIn();
        assertTrue(EgretNativeAndroid.last.url, EgretNativeAndroid.last.url.startsWith("https://game.mivadex.example/mivadex/login.php?"));
    }
}

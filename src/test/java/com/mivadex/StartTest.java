package com.mivadex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.belnovo.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsAndOpensLogin() throws Exception {
        Host.startToLogin();
        assertNotNull(CommMessage.loginViewDialog);
    }
}

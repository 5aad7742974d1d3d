package com.sellevo.mocon.core.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiSettingTest {

    @Test
    public void urlsFollowTheConfiguredServer() {
        ApiSetting.setmNetworkUrl("http://127.0.0.1:9", "2.3.1");
        assertEquals("http://127.0.0.1:9/core/v1/friendships/follow/7", ApiSetting.followUser("7"));
        assertEquals("http://127.0.0.1:9/core/v1/upload/2/gettoken", ApiSetting.getUploadToken(ApiSetting.RES_TYPE_VIDEO));
        assertEquals("http://127.0.0.1:9/core/v1/user/verifycode/send/13800000000?flag=1&type=1",
                ApiSetting.getVerifyCode("13800000000", true, "1"));
        assertEquals("2.3.1", MoconNetworkConfigure.getClientVersion());
    }
}

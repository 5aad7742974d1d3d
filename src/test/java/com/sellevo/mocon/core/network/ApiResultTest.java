package com.sellevo.mocon.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.model.UserProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiResultTest {

    private final List<String> invalidMessages = new ArrayList<>();

    @After
    public void tearDown() {
        UserInvalidHandler.setInvalidListener(null);
    }

    @Test
    public void successDecodesDataByItsType() throws Exception {
        ApiResult<UserProfile> user = new ApiResult<>(new JSONObject(
                "{\"errorCode\":0,\"data\":{\"id\":\"12\",\"nickname\":\"Ann\"}}"), new TypeToken<UserProfile>() {});
        assertTrue(user.success);
        assertEquals("12", user.getResult().id);
        ApiResult<Boolean> flag = new ApiResult<>(new JSONObject("{\"data\":true}"), new TypeToken<Boolean>() {});
        assertTrue(flag.success);
        assertTrue(flag.getResult());
        ApiResult<String> empty = new ApiResult<>(new JSONObject("{\"errorCode\":0,\"data\":\"\"}"), new TypeToken<String>() {});
        assertNull(empty.getResult());
    }

    @Test
    public void errorCodeCarriesItsMessage() throws Exception {
        ApiResult<Object> r = new ApiResult<>(new JSONObject(
                "{\"errorCode\":880002,\"errorMessage\":\"余额不足\",\"data\":{}}"), new TypeToken<Object>() {});
        assertFalse(r.success);
        assertEquals(ApiResult.ERROR_CODE_INSUFFICIENT_BALANCE, r.getCode().intValue());
        assertEquals("余额不足", r.getMsg());
        assertNull(r.getResult());
    }

    @Test
    public void invalidUserCodesReachTheListenerAndOthersDoNot() throws Exception {
        UserInvalidHandler.setInvalidListener(invalidMessages::add);
        for (int code : new int[]{100000, 100007, 100009, 100019, 100001}) {
            new ApiResult<>(new JSONObject("{\"errorCode\":" + code + ",\"errorMessage\":\"m" + code + "\"}"),
                    new TypeToken<Object>() {});
        }
        assertEquals(List.of("m100000", "m100007", "m100009", "m100019"), invalidMessages);
    }
}

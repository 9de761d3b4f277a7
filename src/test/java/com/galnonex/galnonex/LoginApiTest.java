/*
 * Calls the login endpoint directly through the app's Retrofit service, bypassing the UI, to check
 * what the server answers. A correct password gives errCode 0, echoes the phone number and carries
 * a non-empty access token; a wrong one gives errCode 203 with the server's error message.
 */
package com.galnonex.galnonex;

import com.galnonex.galnonex.Req.LoginReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.RetrofitHttpUtil;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginApiTest extends AppTestBase {

    private static JsonObject login(String phone, String password) throws Exception {
        // execute() runs the POST synchronously on the test thread, and body() is the parsed JSON;
        // Retrofit returns null for a non-2xx response, so the assertions would then fail with a
        // NullPointerException.
        return RetrofitHttpUtil.getInstance().getService()
                .commonPost(ApiPath.LOGIN.path(), new LoginReq(phone, password)).execute().body();
    }

    @Test
    public void loginAnswersAccessInfoOrTheServersError() throws Exception {
        JsonObject ok = login("13800000000", "123456");
        assertEquals(0, ok.get("errCode").getAsInt());
        assertEquals("13800000000", ok.get("phoneNumber").getAsString());
        assertFalse(ok.get("accessToken").getAsString().isEmpty());

        JsonObject wrong = login("13800000000", "654321");
        // A wrong password still yields a JSON body, with the error in errCode and errMsg rather
        // than in the HTTP status.
        assertEquals(203, wrong.get("errCode").getAsInt());
        assertEquals("账号或密码错误", wrong.get("errMsg").getAsString());
    }
}

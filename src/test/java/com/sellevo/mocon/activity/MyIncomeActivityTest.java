package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.MoconBackend;
import backend.Model;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.model.MyMoney;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My money and income: what the backend counted from gifts received and paid trends bought. The me tab passes its
 * /wallet/mine answer to these screens; the test fetches that answer as the tab does and opens the screens with it.
 * MyMoneyActivity is reached by nothing in the app: it is launched here.
 */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    private static MoconBackend backend;

    @BeforeClass
    public static void server() {
        backend = AppDriver.backend();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void incomeFromGiftsAndPaidTrendsShowsAsTheBackendCountedIt() {
        long me = Long.parseLong(loginAs("13910000301", "Ivy").id);
        String myToken = backend.login(me);
        Model.Trend photo = backend.addTrend(me, "photo", "1", 0), paid = backend.addTrend(me, "paid", "1", 30);
        Model.User fan = backend.addUser("13910000302", "Fan");
        backend.setBalance(fan.id, 1000);
        String fanToken = backend.login(fan.id);
        api(fanToken, "POST", "/gifts/reward", "{\"giftId\":5,\"trendId\":\"" + photo.id + "\",\"type\":\"N\"}"); // 钻戒, 50
        api(fanToken, "GET", "/trends/" + paid.id + "/pay", null);

        MyMoney money = new Gson().fromJson(JsonParser.parseString(api(myToken, "GET", "/wallet/mine", null))
                .getAsJsonObject().get("data"), MyMoney.class);
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class,
                new Intent(app(), MyIncomeActivity.class).putExtra("money", money)).setup().get();
        assertEquals("50", text(income, R.id.tv_income_all));
        assertEquals("30", text(income, R.id.tv_trend_income));
        assertEquals("80", text(income, R.id.tv_income_today));
        assertEquals("80", text(income, R.id.tv_income_month));

        MyMoneyActivity myMoney = Robolectric.buildActivity(MyMoneyActivity.class,
                new Intent(app(), MyMoneyActivity.class).putExtra("money", money)).setup().get();
        await(() -> !text(myMoney, R.id.tv_info).isEmpty());
        assertEquals("50", text(myMoney, R.id.all_text));
        assertEquals("80", text(myMoney, R.id.money_text));
        assertEquals("收到的礼物金币计入收益", text(myMoney, R.id.tv_info));
    }
}

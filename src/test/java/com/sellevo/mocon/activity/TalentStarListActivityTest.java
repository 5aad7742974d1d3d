package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.MoconBackend;
import backend.Model;

/** No built screen starts the talent-star rank (DiscoveryContentFragment, which nothing hosts, does): it is launched directly. */
@RunWith(RobolectricTestRunner.class)
public class TalentStarListActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void talentPlayersAreRankedByThePopularityOfTheirWorks() throws Exception {
        MoconBackend b = backend();
        long talent;
        try (InputStream in = new URL(b.baseUrl() + "/core/v1/talent/getRecommendTalents").openStream()) {
            talent = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsJsonObject().get("serviceId").getAsLong();
        }
        Model.User low = b.addUser("13970001101", "Star7Low");
        Model.User high = b.addUser("13970001102", "Star7High");
        low.talents.put(talent, null);
        high.talents.put(talent, null);
        Model.Trend lt = b.addTrend(low.id, "low work", "1", 0, "校园之星");
        Model.Trend ht = b.addTrend(high.id, "high work", "1", 0, "校园之星");
        long now = System.currentTimeMillis();
        for (long i = 0; i < 60; i++) ht.likes.put(9_800_000L + i, now);
        for (long i = 0; i < 50; i++) lt.likes.put(9_800_000L + i, now);
        home("13970001103", "Star7Viewer");
        TalentStarListActivity a = launch(TalentStarListActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_content);
        await(() -> list.getAdapter().getItemCount() >= 2);
        List<String> texts = listTexts(list);
        assertTrue(texts.contains("Star7High"));
        assertTrue(texts.indexOf("Star7High") < texts.indexOf("Star7Low"));
        assertTrue(texts.contains("60"));
    }
}

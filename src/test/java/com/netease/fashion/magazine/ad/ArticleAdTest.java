/*
 * Opens an article by doc id. It waits until the fragment's WebView has been told to run
 * getAdText(), then reads the ad HTML through the "news" JavaScript interface as the page's script
 * would. It then calls doAdAction as the ad's onclick would, and checks the show and click reports
 * and the opened ad page.
 */
package com.netease.fashion.magazine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.ad.SdkHost;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailFragment;
import com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivity;
import com.netease.fashion.magazine.magazine.info.detailpage.NewsPageJS;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdSite;

@RunWith(RobolectricTestRunner.class)
public class ArticleAdTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        SdkHost.fresh();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    @Test
    public void articleSlotRendersItsAdsReportsThemAndOpensATappedOne() {
        int shows = AdSite.hits("monitor.example/mma/show");
        int clicks = AdSite.hits("monitor.example/mma/click");
        // startByDocId needs an activity to start from. A bare Activity serves, and its recorded
        // intent then builds the detail screen.
        InfoDetailsActivity.startByDocId(Robolectric.setupActivity(Activity.class), "D0001");
        InfoDetailsActivity activity = Robolectric.buildActivity(InfoDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = ((InfoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.info_detail_top)).getWebView();
        // Polls in 200 ms steps, at most 50 times (10 s), until the last URL loaded is the
        // getAdText call. The assertion below fails if it never was.
        for (int i = 0; i < 50 && !"javascript:getAdText()".equals(shadowOf(web).getLastLoadedUrl()); i++) {
            Host.run(app, 200);
        }
        // The last request AdSite saw for this id must ask for both positions in its "location"
        // parameter.
        assertEquals("the article's tid at both positions", "1,2", AdSite.lastQuery("T1414463111571", "location"));
        assertEquals("javascript:getAdText()", shadowOf(web).getLastLoadedUrl());

        // The page's getAdText() puts this into its ad div.
        NewsPageJS news = (NewsPageJS) shadowOf(web).getJavascriptInterface("news");
        String ads = news.getAdText();
        // The first ad carries the plain subtitle. The second carries the "more" subtitle and an
        // onclick with index 1, so taps on it reach doAdAction(1).
        assertTrue(ads, ads.contains("<span class='ad_subtitle'>推广</span><a class='ad_title'>Coats at half price this week</a>"));
        assertTrue(ads, ads.contains("onclick=\"doAdAction(1)\"><span class='ad_subtitle_more'>Partner</span>"
                + "<a class='ad_title'>Lin Studio bags</a>"));
        // The show report goes out after the ad text is read; 500 ms lets it arrive.
        Host.run(app, 500);
        assertEquals(shows + 1, AdSite.hits("monitor.example/mma/show"));

        // Index 1 is the second ad's, so its page, not the first ad's, must open.
        news.doAdAction(1);
        Host.run(app, 500);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HeadAdWebview.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://ad.example/ad/page/bags.html", opened.getStringExtra("PARAM_URL"));
        assertEquals(clicks + 1, AdSite.hits("monitor.example/mma/click"));
    }
}

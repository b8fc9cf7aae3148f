/*
 * Drives the article detail screen against StandIn.server: opening by doc id, by list position or
 * by a VIEW link; the HTML body and the calls the page's script makes into window.news; image
 * loading and reload; the photo viewer; video by network type; links, share, flipping between list
 * neighbours, and the error view. open, openDoc, page and next are static so CollectTest can reuse
 * them. next takes started intents one at a time, so each test reads them in the order its actions
 * start them.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.info.photo.PhotoViewerFragment;
import com.netease.fashion.magazine.magazine.info.video.VideoPlayActivity;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    /**
     * Builds and sets up the activity, then runs the main thread for 1500 ms so the article has
     * loaded before the caller looks at it.
     */
    static InfoDetailsActivity open(Intent intent) {
        InfoDetailsActivity activity = Robolectric.buildActivity(InfoDetailsActivity.class, intent).setup().get();
        Host.run(RuntimeEnvironment.getApplication(), 1500);
        return activity;
    }

    /** Opens the article and waits for the ads under it too, whose script would come between the page's. */
    static InfoDetailsActivity openDoc(String docId) {
        // startByDocId starts from a throwaway activity, and the resulting intent is opened as the
        // detail screen.
        InfoDetailsActivity.startByDocId(Robolectric.setupActivity(Activity.class), docId);
        InfoDetailsActivity activity = open(next());
        NewsPageJS news = page(activity, R.id.info_detail_top).newsPageJs;
        // Polls in 100 ms steps, at most 50 times or about 5 s. It stops as soon as ads arrive or
        // when the page has no NewsPageJS to wait on.
        for (int i = 0; i < 50 && news != null && news.adList.isEmpty(); i++) {
            Host.run(RuntimeEnvironment.getApplication(), 100);
        }
        return activity;
    }

    /**
     * container is info_detail_top or info_details, the two places a page can sit. Flipping
     * alternates between them.
     */
    static InfoDetailFragment page(InfoDetailsActivity activity, int container) {
        return (InfoDetailFragment) activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The window.news object the page's script calls. */
    private static NewsPageJS news(InfoDetailFragment page) {
        return (NewsPageJS) shadowOf(page.getWebView()).getJavascriptInterface("news");
    }

    /** The activity the last action started, once the main thread has run it. */
    static Intent next() {
        Host.run(RuntimeEnvironment.getApplication(), 200);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the text of the TextView with that id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void articlePageCarriesItsBodyHeaderAndLazyImages() {
        InfoDetailFragment page = page(openDoc("D0001"), R.id.info_detail_top);
        View root = page.getView();
        assertEquals("Spring coats are back", text(root, R.id.detail_webview_title));
        // Source and time are separated by four no-break spaces.
        assertEquals("Style weekly\u00A0\u00A0\u00A0\u00A003-12 09:01", text(root, R.id.detail_webview_source_time));
        assertNotNull("the header image", page.headerImage.getDrawable());
        assertNotNull("its blurred copy", page.thumbImage.getDrawable());

        String body = news(page).getBody();
        // Each part shows that one kind of anchor or block was turned into markup: intro, images,
        // zoom, video, headings, the three links in anchor order, the footer, and the source link.
        for (String part : new String[] {"导语</span>About spring coats are back.", "id='imgContent_0'", "id='imgContent_2'",
                "zoomOut(1)", "big_play.png", "The camel coat", "<div class='h1style contentpaddingstyle'>Colours",
                "class='border_link' onclick='toLink(0);'>the spring guide", "toLink(1);'>the editors", "toLink(2);'>Summer dresses",
                "<b>延伸 • </b>", "（责任编辑：Lin Bo）", "javascript:goNewsSource()"}) {
            assertTrue(part, body.contains(part));
        }
        // No raw anchor comments may be left anywhere in the body.
        assertFalse("every anchor is replaced", body.contains("<!--IMG") || body.contains("<!--link") || body.contains("<!--VIDEO") || body.contains("<!--SPINFO"));
        assertFalse("the video block leaves its paragraph", body.contains("<p><a class='active'"));

        // The page reports itself loaded, then asks for the images on screen.
        shadowOf(page.getWebView()).getWebChromeClient().onProgressChanged(page.getWebView(), 100);
        assertEquals(View.GONE, root.findViewById(R.id.web_container_waiting_view).getVisibility());
        // Once the page reports 100 %, the fragment hides the waiting view and runs script with
        // the media count, 3, before asking the page for its visible images.
        assertEquals("javascript:(function(){updateImgCount(3);requestImgLoading(true);})()",
                shadowOf(page.getWebView()).getLastLoadedUrl());
        // Stands in for the page's script asking for images, then waits so the downloads can
        // finish and every media entry is marked loaded.
        news(page).requestImgLoading(0, 0);
        Host.run(app, 2000);
        for (Map<String, Object> item : InfoPageUtils.getAllMediaList(news(page).newsData)) {
            assertTrue(item.toString(), MapUtils.getBoolean(item, "newspageimghelper_load_success_tag", false));
        }
        // Downloaded pictures are cached under netease_magazine_bitmap in the external cache,
        // named by the MD5 of their URL.
        File last = new File(app.getExternalCacheDir(), "netease_magazine_bitmap/"
                + Md5Util.md5("http://img.magazine.example/articles/look-2.png"));
        assertTrue("the picture is a local file", last.isFile());
        // Media index 2 is the last item, so its script call is the last URL loaded, pointing the
        // page at the cached file.
        assertEquals("javascript:setAddImgShowAndImgContent('2', '" + last.getPath() + "', '0', '0', '0', '0', '0', '0');",
                shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pictureThatFailsToLoadShowsTheReloadImageAndATapTriesAgain() {
        InfoDetailFragment page = page(openDoc("D0012"), R.id.info_detail_top);
        // A failed picture is shown with small_reload_img.png and the fixed sizes given in this
        // call.
        String reload = "javascript:setAddImgShowAndImgContent('0', 'small_reload_img.png', '320', '100', '110', '110', '100', '1');";
        news(page).getBody();
        news(page).requestImgLoading(0, 0);
        Host.run(app, 1000);
        assertEquals(reload, shadowOf(page.getWebView()).getLastLoadedUrl());
        // Clears the last loaded URL, so the next assertion proves that reloadImg issued the
        // reload script again.
        page.getWebView().loadUrl("about:blank");
        news(page).reloadImg(0);
        Host.run(app, 1000);
        assertEquals(reload, shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void imageOpensThePhotoViewerAndATapClosesIt() {
        InfoDetailsActivity activity = openDoc("D0001");
        NewsPageJS news = news(page(activity, R.id.info_detail_top));
        // showBigPic takes the media index. Index 2 is the second picture because index 1 is the
        // video, so the viewer shows 2/2 on pager page 1.
        news.showBigPic(2);
        Host.run(app, 500);
        PhotoViewerFragment viewer = (PhotoViewerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertEquals("the video is no picture", "2/2", text(viewer.getView(), R.id.page_counter));
        ViewPager pager = (ViewPager) viewer.getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());

        PhotoView photo = (PhotoView) pager.getChildAt(0);
        // A tap on the photo pops the viewer fragment off content_view.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        Host.run(app, 500);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_view));
    }

    @Test
    public void videoPlaysOnWifiAsksOnMobileDataAndNotOffline() {
        InfoDetailsActivity activity = openDoc("D0001");
        NewsPageJS news = news(page(activity, R.id.info_detail_top));
        // On Wi-Fi, media index 1, the video, opens VideoPlayActivity with its mp4 URL straight
        // away.
        news.showBigPic(1);
        Intent play = next();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://flv.media.example/articles/clip.mp4", play.getStringExtra("param_url"));

        Host.useMobile(app);
        news.showBigPic(1);
        Host.run(app, 200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // On mobile data a dialog asks first. Its positive button carries the cancel label and
        // plays nothing, while the negative one starts playback.
        assertEquals(app.getString(R.string.video_dialog_cancel), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull("cancel plays nothing", next());
        news.showBigPic(1);
        Host.run(app, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(VideoPlayActivity.class.getName(), next().getComponent().getClassName());

        Host.offline(app);
        // Offline, nothing starts and only the network error toast shows.
        news.showBigPic(1);
        assertNull(next());
        assertEquals("网络链接错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenTheWebMailAndOtherArticles() {
        InfoDetailsActivity activity = openDoc("D0001");
        NewsPageJS news = news(page(activity, R.id.info_detail_top));
        // toLink indices follow the links' order in the body: 0 is a web page, 1 a mail address, 2
        // another article.
        news.toLink(0);
        Intent web = next();
        assertEquals(HeadAdWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://fashion.example/guide.html", web.getStringExtra("PARAM_URL"));
        news.toLink(1);
        Intent mail = next();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("editors@magazine.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Coats", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        news.toLink(2);
        Intent doc = next();
        assertEquals(InfoDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("D0002", doc.getStringExtra("docid"));
        // goNewsSource opens the article's source page in the same web activity as link 0.
        news.goNewsSource();
        assertEquals("http://fashion.example/coats.html", next().getStringExtra("PARAM_URL"));
    }

    @Test
    public void shareHandsTitleTextAndLinkToTheChooser() {
        InfoDetailsActivity activity = openDoc("D0001");
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring coats are back", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("About spring coats are back."));
        assertTrue(text, text.contains("wechat_article.html?fromApp=fashionmagzine&docid=D0001"));
    }

    /** The list's three rows, then the article screen opened on the last of them. */
    private ActivityController<InfoDetailsActivity> flipFromTheLast() {
        // Writes D0001 to D0003 into the information table, which the cursor-based start reads in
        // row order.
        for (int n = 1; n <= 3; n++) {
            ContentValues row = new ContentValues();
            row.put("info_doc_id", "D000" + n);
            row.put("info_title", "Article " + n);
            app.getContentResolver().insert(BaseContentProvider.buildUri("information"), row);
        }
        // Position 2 is the third row, D0003.
        InfoDetailsActivity.startByCursor(Robolectric.setupActivity(Activity.class), 2);
        ActivityController<InfoDetailsActivity> controller = Robolectric.buildActivity(InfoDetailsActivity.class, next()).setup();
        Host.run(app, 1500);
        return controller;
    }

    private void pullDown(InfoDetailFragment page) {
        // Builds a PageFlipRefreshListener on the page's refreshable area and fires a pull-down
        // directly, then waits for the neighbour to load.
        new PageFlipRefreshListener(page, (com.netease.fashion.view.PullToFlipFrameLayout)
                page.getView().findViewById(R.id.detail_refreshable_area)).onPullDownToRefresh(null);
        Host.run(app, 1500);
    }

    @Test
    public void pullingFlipsToTheNeighbourArticleOfTheList() {
        InfoDetailsActivity activity = flipFromTheLast().get();
        InfoDetailFragment last = page(activity, R.id.info_detail_top);
        assertEquals("D0003", last.article.docId);

        pullDown(last);
        assertEquals("D0002", page(activity, R.id.info_details).article.docId);
        assertEquals("Summer dresses for the city", text(page(activity, R.id.info_details).getView(), R.id.detail_webview_title));
    }

    @Test
    public void flippedPageAndItsRowStayWhenTheScreenIsMadeAgain() {
        ActivityController<InfoDetailsActivity> controller = flipFromTheLast();
        pullDown(page(controller.get(), R.id.info_detail_top));
        // Counts fragments before the recreate, to show afterwards that restoring the screen adds
        // no page.
        int pages = controller.get().getSupportFragmentManager().getFragments().size();
        controller.recreate();
        Host.run(app, 1500);
        InfoDetailsActivity activity = controller.get();
        // After the recreate the flipper still shows info_details, holding D0002.
        assertEquals(R.id.info_details, ((ViewFlipper) activity.findViewById(R.id.info_viewflipper)).getCurrentView().getId());
        assertEquals("D0002", page(activity, R.id.info_details).article.docId);
        assertEquals("no new page over them", pages, activity.getSupportFragmentManager().getFragments().size());
        // Flipping still works after the restore: the next pull-down puts D0001 back in
        // info_detail_top.
        pullDown(page(activity, R.id.info_details));
        assertEquals("D0001", page(activity, R.id.info_detail_top).article.docId);
    }

    @Test
    public void flippingOpenOnAnEmptyListOpensNoArticle() {
        // Opening at position 0 on an empty table still shows a page, but its article has no doc
        // id.
        InfoDetailsActivity.startByCursor(Robolectric.setupActivity(Activity.class), 0);
        assertNull(page(open(next()), R.id.info_detail_top).article.docId);
    }

    @Test
    public void failedLoadShowsTheErrorViewAndRetryWaitsAgain() {
        // D9999 fails to load, so the error view and the failure toast are shown.
        InfoDetailFragment page = page(openDoc("D9999"), R.id.info_detail_top);
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.web_container_waiting_error_view).getVisibility());
        assertEquals(app.getString(R.string.chat_common_failure), ShadowToast.getTextOfLatestToast());
        // Retry shows the waiting view at once. The error view comes back only after the retried
        // load has run and failed again.
        root.findViewById(R.id.state_retry).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.web_container_waiting_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.web_container_waiting_error_view).getVisibility());
        Host.run(app, 1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.web_container_waiting_error_view).getVisibility());
    }

    @Test
    public void viewIntentWithADocIdOpensThatArticle() {
        // A VIEW link to an article does not show it in place: the activity finishes and starts
        // itself again with the doc id from the link's last path segment and page flip off.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://content.magazine.example/nc/article/D0003"))
                .setClass(app, InfoDetailsActivity.class);
        InfoDetailsActivity activity = open(view);
        assertTrue(activity.isFinishing());
        Intent next = next();
        assertEquals("D0003", next.getStringExtra("docid"));
        assertFalse(next.getBooleanExtra("param_page_flip", true));
    }
}

/*
 * Tests the reader for downloaded magazines, which is opened by mid only, the way the downloads
 * list and the notification open it. Each test first downloads a release zip through
 * MagazineDownloadManager, then opens the reader on it. The checks cover the pager pages, the
 * catalogue, the link handling inside page HTML, sharing, the first-run guide, and cleanup when a
 * zip is broken. The static page() and pager() helpers are shared with the online reader's test.
 * The isOpen() helper reads this process's open descriptors to show that desc.json is not left
 * open.
 */
package com.netease.fashion.magazine.magazine.detail;

import static com.netease.fashion.magazine.magazine.download.MagazineDownloadManagerTest.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MagazineFramentActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    /** Downloads the release, then opens it as the downloads list and the notification do: with its mid only. */
    private MagazineFramentActivity download(String mid, String name, String zip) {
        // The download must report that it started; the short run afterwards lets it finish before
        // the reader opens.
        assertTrue(MagazineDownloadManager.startDownload(app, release(mid, name, zip), true, false));
        Host.run(app, 300);
        return open(mid);
    }

    private MagazineFramentActivity open(String mid) {
        Intent intent = new Intent(app, MagazineFramentActivity.class).putExtra("mid", mid);
        MagazineFramentActivity reader = Robolectric.buildActivity(MagazineFramentActivity.class, intent).setup().get();
        // A full second lets the reader unpack the zip and read its description before the test
        // inspects it.
        Host.run(app, 1000);
        return reader;
    }

    /**
     * Searches the fragments the pager currently holds for the one whose pageIndex matches. A page
     * the pager has not created yet is not among them, so the search falls through to the
     * AssertionError; callers move the pager and run first.
     */
    static View page(BaseMagazineDetail reader, int index) {
        for (Fragment page : reader.getSupportFragmentManager().getFragments()) {
            if (page instanceof MagazinePageFragment && ((MagazinePageFragment) page).pageIndex == index) {
                return page.getView();
            }
        }
        throw new AssertionError("page " + index + " not shown");
    }

    static ViewPager pager(BaseMagazineDetail reader) {
        return (ViewPager) reader.findViewById(R.id.pager);
    }

    @Test
    public void offlineReaderOpensADownloadedMagazineWithItsCatalogueAndShares() throws IOException {
        MagazineFramentActivity reader = download("1001", "iGirl No.3", "mag-v2.zip");

        // The v2 zip gives four pages. Its own cover is page 0, so the default cover overlay stays
        // hidden and the first-run guide is shown.
        assertEquals(4, pager(reader).getAdapter().getCount());
        assertEquals(View.GONE, reader.findViewById(R.id.ll_initial_cover).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.first_magazine_guide_container).getVisibility());
        ImageView first = (ImageView) page(reader, 0).findViewById(R.id.magazine_page_image);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertNotNull(first.getDrawable());

        shadowOf(reader).clickMenuItem(R.id.item_catalog);
        assertEquals(4, reader.stickyList.getAdapter().getCount());
        // The catalogue's adapter builds row 3, and its thumbnail is clicked; the pager should
        // land on item 3.
        reader.stickyList.getAdapter().getView(3, null, reader.stickyList)
                .findViewById(R.id.magazine_detail_grid_item_thumbnail).performClick();
        Host.run(app, 500);
        assertEquals(3, pager(reader).getCurrentItem());
        WebView html = (WebView) page(reader, 3).findViewById(R.id.magazine_page_content);
        assertEquals(View.VISIBLE, html.getVisibility());
        // Page files are numbered from 1, so pager item 3 loads 4.html from the magazine's open
        // directory under its mid.
        assertTrue(shadowOf(html).getLastLoadedUrl().endsWith("/magazine_open_dir/1001/4.html"));
        WebViewClient pageLinks = shadowOf(html).getWebViewClient();
        boolean barShown = reader.getSupportActionBar().isShowing();
        assertTrue(pageLinks.shouldOverrideUrlLoading(html, "tap://"));
        assertEquals(!barShown, reader.getSupportActionBar().isShowing());
        assertTrue(pageLinks.shouldOverrideUrlLoading(html, "nav://0"));
        assertEquals(0, pager(reader).getCurrentItem());

        shadowOf(reader).clickMenuItem(R.id.item_share);
        Host.run(app, 500);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(app.getString(R.string.magazine_share),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        // Reopening the same mid must not show the guide again, so having shown it is remembered
        // between openings.
        assertEquals("the guide shows once", View.GONE, open("1001").findViewById(R.id.first_magazine_guide_container).getVisibility());
        assertFalse("desc.json is closed after reading", isOpen(new File(MagazineFileHelper.getOpenBaseDir(app, false), "1001/desc.json")));
    }

    /** Whether this process still holds a descriptor on the file (Linux /proc). */
    private static boolean isOpen(File file) throws IOException {
        // Each entry in /proc/self/fd is a symlink to the file that descriptor holds; a match on
        // the canonical path means the file is still open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) {
                    return true;
                }
            } catch (IOException gone) {
            }
        }
        return false;
    }

    @Test
    public void olderFormShowsTheDefaultCoverFirstAndTitlesPagesFromThePreviousEntry() {
        MagazineFramentActivity reader = download("1002", "iGirl No.2", "mag-v1.zip");

        // The v1 zip has three pages, but the catalogue lists only two, because page 0 is the
        // default cover shown first.
        assertEquals(3, pager(reader).getAdapter().getCount());
        assertNotNull(((ImageView) page(reader, 0).findViewById(R.id.magazine_page_image)).getDrawable());
        MagazineThumbnailAdapter thumbnails = (MagazineThumbnailAdapter) reader.stickyList.getAdapter();
        assertEquals(2, thumbnails.getCount());
        // Catalogue entry 1 takes its recordTitle from the entry before it, which is the older
        // form's title order named in the test.
        assertEquals("Looks", thumbnails.getItem(1).get("recordTitle"));
        assertTrue(((String) thumbnails.getItem(1).get("content_uri")).endsWith("/1002/thumbnail/1.jpg"));

        // Moving to item 2 and running makes the pager create that page, so page() can find it;
        // item 2 maps to 2.html.
        pager(reader).setCurrentItem(2);
        Host.run(app, 500);
        WebView html = (WebView) page(reader, 2).findViewById(R.id.magazine_page_content);
        assertTrue(shadowOf(html).getLastLoadedUrl().endsWith("/magazine_open_dir/1002/2.html"));
    }

    @Test
    public void brokenFileIsDeletedAndTheReaderCloses() {
        MagazineFramentActivity reader = download("1003", "iGirl No.1", "mag-broken.zip");

        // A zip that cannot be read gives the loading-error toast and finishes the reader.
        assertEquals(app.getString(R.string.mag_loading_error), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        // An id of 0 means no download row is left for the mid; the downloaded file and its open
        // directory must both be gone too.
        assertEquals(0, MagazineDownloadManager.getDownloadId(app, "1003", false));
        assertFalse(MagazineDownloadManager.getDownloadFile(app, "1003", false).exists());
        assertFalse(new File(MagazineFileHelper.getOpenBaseDir(app, false), "1003").exists());
    }
}

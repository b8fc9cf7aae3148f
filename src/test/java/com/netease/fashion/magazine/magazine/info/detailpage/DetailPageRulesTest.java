/*
 * Checks DetailPageParser and the body NewsPageJS builds, from JSON written in each test rather
 * than fetched. setUp builds one detail activity with page flip off and keeps its top fragment,
 * which only serves as the page NewsPageJS is built with. parse and body let each test write the
 * article with single quotes and read back either the parsed map or the finished HTML.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.netease.fashion.host.Host;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.MapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The parser's and the page builder's rules, on a 320 px wide mdpi screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageRulesTest {
    private Application app;
    private InfoDetailFragment page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.offline(app);
        // Page flip is off and the fragment is read from info_detail_top, the container this
        // screen fills first.
        Intent intent = new Intent(app, InfoDetailsActivity.class).putExtra("param_page_flip", false);
        page = InfoDetailsActivityTest.page(Robolectric.buildActivity(InfoDetailsActivity.class, intent).setup().get(),
                R.id.info_detail_top);
    }

    private static Map<String, Object> parse(String article) {
        // Wraps the article as the value of key X and turns single quotes into double ones, so the
        // tests can write JSON without escapes. For example, {'title':'T'} becomes
        // {"X":{"title":"T"}} and the parser is asked for X.
        return DetailPageParser.parse(null, "{\"X\":" + article.replace('\'', '"') + "}", "X");
    }

    private String body(String article) {
        // Returns the HTML body NewsPageJS makes from the parsed article.
        return new NewsPageJS(page, parse(article)).getBody();
    }

    @Test
    public void parserKeepsWhatCameBeforeABadFieldOrdersMediaAndCutsTheSmallSizeSuffix() {
        // video is a string where a list is expected. Fields before it, such as title, ec and the
        // template, survive. img comes after it and is lost.
        Map<String, Object> data = parse("{'title':'T','template':'wrapper','picnews':false,'ec':'E','body':'<!--IMG#0-->',"
                + "'video':'not a list','img':[{'ref':'<!--IMG#0-->','src':'http://h/a.png'}]}");
        assertEquals("T", MapUtils.getString(data, "title"));
        assertEquals("E", MapUtils.getString(data, "ec"));
        // The template wrapper sets picnews to true, overriding the false given in the JSON.
        assertTrue("a template ending in apper is a picture article", MapUtils.getBoolean(data, "picnews", false));
        assertFalse("parsing stops at the bad field", data.containsKey("img"));
        assertTrue(InfoPageUtils.getAllMediaList(data).isEmpty());

        // Only media whose ref appears in the body are kept, in body order. The video anchor comes
        // first, so it is item 0, and IMG#9 has no anchor, so it is dropped.
        List<Map<String, Object>> media = InfoPageUtils.getAllMediaList(parse("{'body':'<!--VIDEO#0--><p>a</p><!--IMG#0-->',"
                + "'img':[{'ref':'<!--IMG#0-->','src':'http://h/p/a_550.jpg'},{'ref':'<!--IMG#9-->','src':'http://h/b.jpg'}],"
                + "'video':[{'ref':'<!--VIDEO#0-->','cover':'http://h/c.png','url_mp4':'http://h/v.mp4'}]}"));
        assertEquals("the media whose anchors are in the body, in its order", 2, media.size());
        assertEquals("media_video", media.get(0).get("media_type"));
        // The small-size suffix is cut from the file name, so a_550.jpg becomes a.jpg.
        assertEquals("http://h/p/a.jpg", MapUtils.getString(media.get(1), "src"));
        // Input that is not JSON yields an empty map rather than an exception.
        assertTrue(parse("not json").isEmpty());
    }

    @Test
    public void headingsWrapOnlyWhenPairedAndVideosLeaveTheirParagraph() {
        // H1 has both markers and gets wrapped in its styled div. H2 has only an opening marker
        // and is left as plain text.
        String body = body("{'body':'<!--@@H1-->Big<!--@@H1--><!--@@H2-->lone<p><!--VIDEO#0--></p>',"
                + "'video':[{'ref':'<!--VIDEO#0-->','cover':'http://h/c.png','url_mp4':'http://h/v.mp4'}]}");
        assertTrue(body, body.contains("<!--@@H1--><div class='h1style contentpaddingstyle'>Big</div><!--@@H1-->"));
        assertTrue(body, body.contains("<!--@@H2-->lone"));
        assertFalse(body, body.contains("h2style"));
        // The video block follows lone directly because its enclosing paragraph was removed along
        // with its anchor.
        assertTrue(body, body.contains("lone<div style='float:right;"));
        assertFalse(body, body.contains("<!--VIDEO#0-->"));
    }

    @Test
    public void pictureFramesTakeTheirHeightFromPixelOrTheDefaultRatio() {
        // On the 320 px screen each frame is 286 px wide. Image 0 has pixel 640*480 and gets 216
        // px of height; image 1 has no pixel and falls back to the default ratio, 168 px.
        String body = body("{'picnews':true,'body':'<!--IMG#0--><!--IMG#1-->','img':["
                + "{'ref':'<!--IMG#0-->','src':'http://h/a.png','pixel':'640*480'},{'ref':'<!--IMG#1-->','src':'http://h/b.png'}]}");
        assertTrue(body, body.contains("width:286px; height:216px;'id='largepic0'"));
        assertTrue(body, body.contains("width:286px; height:168px;'id='largepic1'"));
    }
}

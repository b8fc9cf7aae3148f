package standin;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the servers of the web pages the app opens in its in-app browser (HeadAdWebview,
 * ClothingWebFragment) and the files they offer for download: a static web server over
 * data/web/&lt;host&gt;/&lt;path&gt;, where a path ending in "/" means its index.html. Hosts with no folder there
 * are left to the other sites.
 */
final class WebSite implements Site {
    private final File root;

    WebSite(File data) {
        root = new File(data, "web");
    }

    @Override
    public boolean serve(Call call) throws IOException {
        File host = new File(root, call.host());
        if (call.host().isEmpty() || !host.isDirectory() || call.path().contains("..")) {
            return false;
        }
        String path = call.path().endsWith("/") ? call.path() + "index.html" : call.path();
        call.file(new File(host, path));
        return true;
    }
}

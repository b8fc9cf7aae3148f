package standin;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the app's update server, m.update.example: the notice of the newest release
 * (data/update/update_notice_android.json: build_version, title, content, url) and the files of the release at
 * the paths its url names, all under /special/ladyfashion/.
 */
final class UpdateSite implements Site {
    private static final String FOLDER = "/special/ladyfashion/";
    private final File folder;

    UpdateSite(File data) {
        folder = new File(data, "update");
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (!call.host().equals("m.update.example")) {
            return false;
        }
        String path = call.path();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!path.equals(FOLDER + name) || name.isEmpty()) {
            call.notFound();
        } else {
            call.file(new File(folder, name));
        }
        return true;
    }
}

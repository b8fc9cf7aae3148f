package standin;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the server of the cover camera's magazine covers: api.example/mag/api/cover/list.html lists the
 * images in data/cover by name, as {"covers":[{"imgsrc":"http://img.magazine.example/cover/NAME"}]};
 * img.magazine.example/cover/NAME serves each image.
 */
final class CoverSite implements Site {
    private final File dir;

    CoverSite(File data) {
        dir = new File(data, "cover");
    }

    @Override
    public boolean serve(Call call) throws IOException {
        String path = call.path();
        if (call.host().equals("api.example") && path.equals("/mag/api/cover/list.html")) {
            String[] names = dir.list((folder, name) -> name.endsWith(".png"));
            names = names == null ? new String[0] : names;
            Arrays.sort(names);
            StringBuilder json = new StringBuilder("{\"covers\":[");
            for (int i = 0; i < names.length; i++) {
                json.append(i > 0 ? "," : "").append("{\"imgsrc\":\"http://img.magazine.example/cover/")
                        .append(names[i]).append("\"}");
            }
            call.json(json.append("]}").toString());
            return true;
        }
        if (call.host().equals("img.magazine.example") && path.startsWith("/cover/")) {
            String name = path.substring("/cover/".length());
            if (name.contains("/")) {
                call.notFound();
            } else {
                call.file(new File(dir, name));
            }
            return true;
        }
        return false;
    }
}

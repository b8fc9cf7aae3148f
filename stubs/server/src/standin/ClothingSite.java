package standin;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the clothing try-on's servers: help.magazine.example/special/index/ is the index page, whose
 * showcamera:// links name each outfit's head and clothing images; img.magazine.example/lady/rwhz/ serves the
 * splash and those images. Data: data/clothing.
 */
final class ClothingSite implements Site {
    private final File dir;

    ClothingSite(File data) {
        dir = new File(data, "clothing");
    }

    @Override
    public boolean serve(Call call) throws IOException {
        String path = call.path();
        if (call.host().equals("help.magazine.example") && path.equals("/special/index/")) {
            call.file(new File(dir, "index.html"));
            return true;
        }
        if (call.host().equals("img.magazine.example") && path.startsWith("/lady/rwhz/")) {
            String name = path.substring("/lady/rwhz/".length());
            if (name.contains("/") || !name.endsWith(".png")) {
                call.notFound();
            } else {
                call.file(new File(dir, name));
            }
            return true;
        }
        return false;
    }
}

package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the image upload's servers. upload.example/nos/upload/token (POST) hands out a fresh one-time
 * upload token, {"status":1,"token":"..."}, bound to the object named by the form's fileName when there is one
 * (the app's own request carries no form while its upload key is a placeholder). The object store nos.example
 * answers the upload SDK: GET /lbs gives the upload and monitor addresses; POST
 * /BUCKET/OBJECT?offset=N&amp;complete=true|false with the header x-nos-token takes one chunk (403 for a token not
 * handed out or bound to another object, 400 for an offset that does not follow the bytes received, or an object
 * that completes empty); POST /monitor accepts the SDK's statistics lines and keeps none. A completed object is
 * served back by GET at its /BUCKET/OBJECT path on whichever host name of the store the app uses.
 */
final class UploadSite implements Site {
    private static final String STORE = "nos.example";

    private final SecureRandom random = new SecureRandom();
    /** Token to the object it is bound to, "" for any. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> partial = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();

    @Override
    public boolean serve(Call call) throws IOException {
        String path = call.path();
        if (call.host().equals("upload.example") && path.equals("/nos/upload/token")) {
            if (!call.method().equals("POST")) {
                call.json("{\"status\":0}");
                return true;
            }
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String token = String.format("%032x", new BigInteger(1, bytes));
            String fileName = call.param("fileName");
            synchronized (this) {
                tokens.put(token, fileName == null ? "" : fileName);
            }
            call.json("{\"status\":1,\"token\":\"" + token + "\"}");
            return true;
        }
        if (call.method().equals("GET")) {
            byte[] object;
            synchronized (this) {
                object = objects.get(path);
            }
            if (object != null) {
                call.reply(200, "image/jpeg", object);
                return true;
            }
        }
        if (!call.host().equals(STORE)) {
            return false;
        }
        if (path.equals("/lbs")) {
            call.json("{\"upload\":\"http://" + STORE + "\",\"monitor\":\"http://" + STORE + "/monitor\"}");
        } else if (path.equals("/monitor") && call.method().equals("POST")) {
            call.text("ok");
        } else if (call.method().equals("POST") && path.lastIndexOf('/') > 0) {
            chunk(call, path);
        } else {
            call.notFound();
        }
        return true;
    }

    private void chunk(Call call, String path) throws IOException {
        String object = path.substring(path.lastIndexOf('/') + 1);
        String token = call.header("x-nos-token");
        int status;
        synchronized (this) {
            String bound = token == null ? null : tokens.get(token);
            ByteArrayOutputStream received = partial.get(path);
            int offset = call.intParam("offset", -1);
            if (bound == null || !(bound.isEmpty() || bound.equals(object))) {
                status = 403;
            } else if (offset != 0 && (received == null || received.size() != offset)) {
                status = 400;
            } else {
                if (offset == 0) {
                    received = new ByteArrayOutputStream();
                    partial.put(path, received);
                }
                received.write(call.body());
                status = 200;
                if ("true".equals(call.param("complete"))) {
                    partial.remove(path);
                    if (received.size() == 0) {
                        status = 400;
                    } else {
                        tokens.remove(token);
                        objects.put(path, received.toByteArray());
                    }
                }
            }
        }
        call.reply(status, "text/plain", new byte[0]);
    }
}

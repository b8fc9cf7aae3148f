package standin;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plain stand-in for the sign-in service, which is not rebuilt; it lets the app's account code run.
 * login.example (https): /services/initMobApp hands out an app id and a fresh AES key ("201", line four
 * "id=ID&amp;key=HEX"); /services/safeUserLoginForMob reads its params (hex of AES with that key) and checks them
 * against the test accounts in data/account/accounts.txt: "420" unknown account, "460" wrong password, "422"
 * disabled account, else "201" with line four "result=" and the sealed "username=..&amp;token=.." (an account of the
 * service's own domain, mail.example, by its name alone);
 * /services/checkMobToken answers "201" for a token handed out and not removed; /services/safeRemoveMobToken
 * removes one ("200"); /interfaces/mobileapp/exchangeTicketByMobToken.do gives {"retCode":"200","ticket":sealed}.
 * api.service.example/uc/api/visitor/: the profile. The app seals its bodies with a key from a native library that
 * can't be had, so what arrives is unreadable (empty): nick and head accept any update ({"code":"1"}) and keep the
 * value only of a body that is readable JSON; v2/profile answers {nick, head} as the last such update set them,
 * else USERDATA_NICKNAME_NULL and "". It can't tell whose profile, nor check the values or the sealing.
 */
final class AccountSite implements Site {
    private final SecureRandom random = new SecureRandom();
    /** Account to {md5 of the password, state}. */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();
    /** Token to its account. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> profile = new ConcurrentHashMap<>();

    AccountSite(File data) throws IOException {
        File table = new File(data, "account/accounts.txt");
        for (String line : table.isFile() ? Files.readAllLines(table.toPath()) : List.<String>of()) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && !line.startsWith("#")) {
                accounts.put(fields[0], new String[]{fields[1], fields[2]});
            }
        }
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.host().equals("login.example")) {
            signIn(call);
            return true;
        }
        if (call.host().equals("api.service.example") && call.path().startsWith("/uc/api/visitor/")) {
            profile(call, call.path().substring("/uc/api/visitor/".length()));
            return true;
        }
        return false;
    }

    private void signIn(Call call) throws IOException {
        Map<String, String> params = open(call);
        String token = params == null ? null : params.get("token");
        switch (call.path()) {
            case "/services/initMobApp":
                String id = hex(random(8));
                byte[] key = random(16);
                keys.put(id, key);
                call.text("201\nOK\n" + call.param("product") + "\nid=" + id + "&key=" + hex(key));
                break;
            case "/services/safeUserLoginForMob":
                String name = params == null ? null : params.get("username");
                String[] account = name == null ? null : accounts.get(name.toLowerCase());
                if (params == null) {
                    call.text("401\nunknown app");
                } else if (account == null) {
                    call.text("420\nno such account");
                } else if (!account[0].equalsIgnoreCase(params.get("password"))) {
                    call.text("460\nwrong password");
                } else if (!account[1].equals("active")) {
                    call.text("422\naccount disabled");
                } else {
                    String issued = hex(random(16));
                    tokens.put(issued, name.toLowerCase());
                    // the service's own accounts go by their name alone
                    String user = name.toLowerCase().endsWith("@mail.example") ? name.substring(0, name.indexOf('@')) : name;
                    call.text("201\nOK\n" + user + "\nresult=" + seal(call, "username=" + user + "&token=" + issued));
                }
                break;
            case "/services/checkMobToken":
                boolean valid = keys.containsKey(String.valueOf(call.param("id"))) && tokens.containsKey(String.valueOf(call.param("token")));
                call.text(valid ? "201\nOK" : "401\ntoken not valid");
                break;
            case "/services/safeRemoveMobToken":
                call.text(token != null && tokens.remove(token) != null ? "200\nOK" : "401\ntoken not valid");
                break;
            case "/interfaces/mobileapp/exchangeTicketByMobToken.do":
                boolean known = token != null && tokens.containsKey(token);
                call.json(known ? "{\"retCode\":\"200\",\"ticket\":\"" + seal(call, hex(random(16))) + "\"}" : "{\"retCode\":\"401\"}");
                break;
            default:
                call.notFound();
        }
    }

    private void profile(Call call, String path) throws IOException {
        if (path.equals("nick") || path.equals("head")) {
            try {
                Object value = ((Map<?, ?>) Json.read(call.text())).get(path);
                if (value instanceof String) {
                    profile.put(path, (String) value);
                }
            } catch (RuntimeException unreadable) {
                // sealed or empty: accepted, nothing to keep
            }
            call.json("{\"code\":\"1\",\"msg\":\"ok\"}");
        } else if (path.equals("v2/profile")) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("nick", profile.getOrDefault("nick", "USERDATA_NICKNAME_NULL"));
            answer.put("head", profile.getOrDefault("head", ""));
            call.json(Json.write(answer));
        } else {
            call.notFound();
        }
    }

    /** The call's params, opened with the key of its app id: null when the id or the sealing is unknown. */
    private Map<String, String> open(Call call) {
        byte[] key = keys.get(String.valueOf(call.param("id")));
        String sealed = call.param("params");
        if (key == null || sealed == null) {
            return null;
        }
        try {
            byte[] bytes = new byte[sealed.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(sealed.substring(2 * i, 2 * i + 2), 16);
            }
            String text = new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return params;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private String seal(Call call, String text) {
        try {
            return hex(cipher(Cipher.ENCRYPT_MODE, keys.get(call.param("id"))).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    private byte[] random(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b & 0xff));
        }
        return out.toString();
    }
}

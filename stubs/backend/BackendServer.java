/*
 * Stand-in for the app's backend and for the Alibaba OSS storage it uploads to: neither can be had
 * here. One small HTTP server (the JDK's com.sun.net.httpserver) keeps everything in memory and does
 * the real work on it: users (told apart by the JSESSIONID cookie; without one, the one local user),
 * temporary upload credentials, stored objects, tongue photos, kisses and their replies.
 * The backend calls are form POSTs to /<name>.json answering JSON; a bad request answers HTTP 400.
 * Storage: PUT /<bucket>/<key> with "Authorization: OSS <accessKeyId>:<signature>" naming issued,
 * unexpired credentials keeps the body (else 403 with an XML Error); GET /<bucket>/<key> serves it.
 * Run alone: java -cp target/classes:<gson jar> backend.BackendServer [port]
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String BUCKET = "shezhen";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final HttpServer server;
    private final String base;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Long> credentials = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final List<Photo> photos = new ArrayList<>();
    private final List<Kiss> kisses = new ArrayList<>();

    static class User {
        int id;
        String nickName, gender = "", birthdate = "", avatar = "", mobile = "", pendingMobile, pendingCode;
    }

    static class Photo {
        int id;
        User owner;
        String bigUrl, smallUrl, city, district;
        double latitude, longitude;
    }

    static class Kiss {
        int id;
        Photo kissPhoto, kissedPhoto;
        String city, district, note;
        Date time = new Date();
        List<String[]> replies = new ArrayList<>();
    }

    static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18480);
        server.start();
        System.out.println("backend stand-in on " + server.base + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/" + BUCKET + "/")) {
                storage(exchange, path, body);
            } else if (path.endsWith(".json") && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                Object reply = call(path.substring(path.lastIndexOf('/') + 1), form, user(exchange));
                send(exchange, 200, JSON, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (BadRequest e) {
            send(exchange, 400, JSON, gson.toJson(map("error", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void storage(HttpExchange exchange, String path, byte[] body) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Only the access key id before the colon is checked, against issued and unexpired
            // credentials. The signature after the colon and any security token are ignored. Real
            // OSS verifies the request signature against the key secret and, for STS credentials,
            // requires the security token.
            String keyId = authorization != null && authorization.startsWith("OSS ") && authorization.contains(":")
                    ? authorization.substring(4, authorization.indexOf(':')) : "";
            Long expiration = credentials.get(keyId);
            if (expiration == null || expiration * 1000 < System.currentTimeMillis()) {
                String error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>InvalidAccessKeyId</Code>"
                        + "<Message>The OSS Access Key Id you provided does not exist.</Message><RequestId>" + token(12)
                        + "</RequestId><HostId>localhost</HostId></Error>";
                send(exchange, 403, "application/xml", error.getBytes(StandardCharsets.UTF_8));
                return;
            }
            objects.put(path, body);
            // A successful PUT here answers with no ETag, unlike OSS, whose PutObject reply
            // carries one.
            send(exchange, 200, null, new byte[0]);
        } else if (objects.containsKey(path)) {
            // Any method other than PUT, DELETE included, is answered as a read. Every object is
            // served as image/jpeg whatever was uploaded, whereas OSS deletes on DELETE and
            // returns the Content-Type given at upload.
            send(exchange, 200, "image/jpeg", objects.get(path));
        } else {
            // A missing object gives a plain-text 404 here, where OSS answers 404 with an XML
            // Error whose Code is NoSuchKey.
            send(exchange, 404, TEXT, "no such object".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(String name, Map<String, String> form, User user) throws BadRequest {
        switch (name) {
            case "getToken.json": {
                required(form, "fileName", "type");
                long expiration = System.currentTimeMillis() / 1000 + 3600;
                String accessKeyId = "STS." + token(16);
                credentials.put(accessKeyId, expiration);
                return map("endPoint", base, "bucketName", BUCKET, "fileUrl", form.get("type") + "/" + token(12) + ".jpg",
                        "token", map("accessKeyId", accessKeyId, "accessKeySecret", token(24), "securityToken", token(32),
                                "expiration", expiration));
            }
            case "updateUser.json":
                // saves the fields given; with none it only answers the profile
                user.nickName = form.getOrDefault("nickName", user.nickName);
                user.gender = form.getOrDefault("gender", user.gender);
                user.birthdate = form.getOrDefault("birthdate", user.birthdate);
                user.avatar = form.getOrDefault("avatar", user.avatar);
                return map("id", user.id, "nickName", user.nickName, "gender", user.gender, "birthdate", user.birthdate,
                        "avatar", user.avatar, "mobile", user.mobile);
            case "getverifyCode.json": {
                String mobile = required(form, "mobile", "type").get("mobile");
                if (!mobile.matches("\\d{11}")) {
                    throw new BadRequest("手机号格式不对");
                }
                for (User other : users.values()) {
                    if (other != user && mobile.equals(other.mobile)) {
                        throw new BadRequest("手机号已被绑定");
                    }
                }
                user.pendingMobile = mobile;
                // no SMS here: the code goes back in the answer (the app only says it was sent)
                user.pendingCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                return map("verifyCode", user.pendingCode);
            }
            case "bindingMobile.json": {
                required(form, "verifyCode", "mobile");
                if (user.pendingCode == null || !user.pendingCode.equals(form.get("verifyCode"))
                        || !form.get("mobile").equals(user.pendingMobile)) {
                    throw new BadRequest("验证码不对");
                }
                user.mobile = user.pendingMobile;
                user.pendingCode = null;
                return map("mobile", user.mobile);
            }
            case "saveTonguePhoto.json": {
                required(form, "bigUrl", "smallUrl", "takeCity", "takeDistrict", "latitude", "longitude");
                Photo photo = new Photo();
                photo.id = photos.size() + 1;
                photo.owner = user;
                photo.bigUrl = form.get("bigUrl");
                photo.smallUrl = form.get("smallUrl");
                photo.city = form.get("takeCity");
                photo.district = form.get("takeDistrict");
                photo.latitude = number(form, "latitude");
                photo.longitude = number(form, "longitude");
                photos.add(photo);
                Map<User, Photo> latest = new LinkedHashMap<>();
                for (int i = photos.size() - 1; i >= 0; i--) {
                    if (photos.get(i).owner != user) {
                        latest.putIfAbsent(photos.get(i).owner, photos.get(i));
                    }
                }
                List<Object> tongueList = new ArrayList<>();
                for (Photo other : latest.values()) {
                    tongueList.add(map("id", other.id, "photoUrl", other.smallUrl, "nickName", other.owner.nickName));
                }
                return map("id", photo.id, "tongueList", tongueList);
            }
            case "saveTongueKiss.json": {
                required(form, "kissPhotoId", "kissedPhotoId", "kissCity", "kissDistrict", "latitude", "longitude");
                Kiss kiss = new Kiss();
                kiss.kissPhoto = photo(form, "kissPhotoId");
                kiss.kissedPhoto = photo(form, "kissedPhotoId");
                number(form, "latitude");
                number(form, "longitude");
                kiss.id = kisses.size() + 1;
                kiss.city = form.get("kissCity");
                kiss.district = form.get("kissDistrict");
                kiss.note = "在" + kiss.city + kiss.district + "亲吻了" + kiss.kissedPhoto.owner.nickName;
                kisses.add(kiss);
                return map("id", kiss.id, "kissNote", kiss.note, "kissedPhotoUrl", kiss.kissedPhoto.smallUrl);
            }
            case "getUserTongueKissCount.json": {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                String today = day.format(new Date());
                int kissCount = 0, kissedCount = 0, currentKissCount = 0, currentKissedCount = 0;
                for (Kiss kiss : kisses) {
                    boolean isToday = today.equals(day.format(kiss.time));
                    if (kiss.kissPhoto.owner == user) {
                        kissCount++;
                        currentKissCount += isToday ? 1 : 0;
                    }
                    if (kiss.kissedPhoto.owner == user) {
                        kissedCount++;
                        currentKissedCount += isToday ? 1 : 0;
                    }
                }
                return map("kissCount", "" + kissCount, "kissedCount", "" + kissedCount, "currentKissCount", currentKissCount,
                        "currentKissedCount", currentKissedCount, "avatar", user.avatar);
            }
            case "getTongueReplyList.json": {
                required(form, "userId", "type", "pageNo");
                boolean repliedOnly = "1".equals(form.get("type"));
                int pageNo = (int) number(form, "pageNo");
                List<Object> records = new ArrayList<>();
                for (int i = kisses.size() - 1; i >= 0; i--) {
                    Kiss kiss = kisses.get(i);
                    boolean mine = kiss.kissPhoto.owner == user;
                    if ((mine || kiss.kissedPhoto.owner == user) && !(repliedOnly && kiss.replies.isEmpty())) {
                        Photo own = mine ? kiss.kissPhoto : kiss.kissedPhoto;
                        Photo other = mine ? kiss.kissedPhoto : kiss.kissPhoto;
                        List<Object> replyList = new ArrayList<>();
                        for (String[] reply : kiss.replies) {
                            replyList.add(map("nickName", reply[0], "note", reply[1]));
                        }
                        records.add(map("id", kiss.id, "kissPhotoId", own.id, "kissedPhotoId", other.id, "photoUrl", other.smallUrl,
                                "avatar", other.owner.avatar, "nickName", other.owner.nickName, "takeCity", kiss.city,
                                "takeDistrict", kiss.district, "createTime",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(kiss.time),
                                "kissNote", kiss.note, "replyList", replyList));
                    }
                }
                int from = Math.min((pageNo - 1) * 10, records.size());
                return map("nickname", user.nickName, "tongueReplyVOList",
                        new ArrayList<>(records.subList(from, Math.min(from + 10, records.size()))));
            }
            case "saveReplay.json": {
                String note = required(form, "tongueId", "note").get("note");
                int id = (int) number(form, "tongueId");
                if (id < 1 || id > kisses.size()) {
                    throw new BadRequest("没有这条记录");
                }
                kisses.get(id - 1).replies.add(new String[]{user.nickName, note});
                return map("id", id);
            }
            case "pushMessage.json": {
                // a push on a kiss record goes to its other user: the record must be one of the user's
                int id = (int) number(required(form, "id"), "id");
                if (id < 1 || id > kisses.size()
                        || (kisses.get(id - 1).kissPhoto.owner != user && kisses.get(id - 1).kissedPhoto.owner != user)) {
                    throw new BadRequest("没有这条记录");
                }
                return map("result", "ok");
            }
            default:
                throw new BadRequest("unknown call " + name);
        }
    }

    private User user(HttpExchange exchange) {
        String session = "";
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    session = part.trim().substring("JSESSIONID=".length());
                }
            }
        }
        User user = users.get(session);
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.nickName = "用户" + user.id;
            users.put(session, user);
        }
        return user;
    }

    private Photo photo(Map<String, String> form, String key) throws BadRequest {
        double id = number(form, key);
        if (id < 1 || id > photos.size()) {
            throw new BadRequest("没有这张舌照: " + form.get(key));
        }
        return photos.get((int) id - 1);
    }

    private static Map<String, String> required(Map<String, String> form, String... keys) throws BadRequest {
        for (String key : keys) {
            if (form.get(key) == null) {
                throw new BadRequest("缺少参数 " + key);
            }
        }
        return form;
    }

    private static double number(Map<String, String> form, String key) throws BadRequest {
        try {
            return Double.parseDouble(form.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            throw new BadRequest("参数不是数字: " + key);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String token(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return token.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

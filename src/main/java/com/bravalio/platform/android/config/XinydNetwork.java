/*
 * Network helpers for the platform client: signed JSON calls to the mobile API, plain JSON posts,
 * and background connectivity checks that report failures to a backup endpoint. makeRequest calls
 * makeRequestWithException, which fills in default fields, signs the sorted parameters, posts them
 * with session cookies and copies returned cookies into the current user's session. An IOException
 * there becomes the marker "root", so makeRequest can retry once against Constant.rootPlatformURL.
 * The test and report methods each start their own thread, gather device, DNS and ping details,
 * and post them through makePostRequest up to three times until a reply has error_code 0.
 */
package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class XinydNetwork {

    /**
     * Starts a new thread and returns at once, so the caller gets no result; the only output is a
     * report posted to the backup platform when the check fails. The address counts as reachable
     * when a response body contains key, or the text error_code when key is empty.
     */
    public static void testTargetAddressAvailable(final String address, final String key) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Sentinel value: it stays -233 unless some body contains targetKey, and the
                // finally block treats -233 as a failed check.
                int testResult = -233;
                InputStream in = null;
                String targetKey = key;
                if (TextUtils.isEmpty(key)) {
                    targetKey = "error_code";
                }
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(address);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(100000);
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    in = conn.getInputStream();
                    String inputStream = XinydNetwork.readInputStream(in);
                    try {
                        if (inputStream.contains(targetKey)) {
                            testResult = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != conn) {
                        try {
                            in = conn.getErrorStream();
                            String inputStream = XinydNetwork.readInputStream(in);
                            if (inputStream.contains(targetKey)) {
                                testResult = 0;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            in = conn.getInputStream();
                            String inputStream = XinydNetwork.readInputStream(in);
                            if (inputStream.contains(targetKey)) {
                                testResult = 0;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    // Runs whether or not an exception occurred, so every failed check produces a
                    // report, including one where no connection was ever opened.
                    if (testResult == -233) {
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "game_connect");
                        params.put("device_id", Constant.deviceID);
                        params.put("game_id", String.valueOf(Constant.gameID));
                        params.put("dns_ip", getDNSIP());
                        String message = "";
                        try {
                            if (null != conn) {
                                // Asking for the response code can itself throw when nothing was
                                // received; the message then stays empty.
                                message = String.valueOf(conn.getResponseCode()) + " " + conn.getResponseMessage();
                            } else {
                                message = "-233 no network or no connection";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        params.put("message", message);
                        // When ping returns nothing, the report falls back to the resolved IP, or
                        // to the raw address if resolution also gives nothing, and adds an error
                        // tag.
                        PingResult result = Ping.ping(address, 20);
                        if (result != null) {
                            params.put("target_ip", result.getTargetIp());
                            params.put("loss_rate", String.valueOf(result.getLossRate()));
                            params.put("target_domain", address);
                        } else {
                            String address_ip = Ping.getTargetIP(address);
                            if (TextUtils.isEmpty(address_ip)) {
                                address_ip = address;
                            }
                            params.put("target_ip", address_ip);
                            params.put("error", "network_error");
                            params.put("target_domain", address);
                        }
                        // Without a backup URL the failure is not reported at all. A try that
                        // throws, or whose JSON lacks error_code 0, uses up one of three attempts;
                        // error_code 0 ends the loop early.
                        if (!TextUtils.isEmpty(Constant.backupPlatformURL)) {
                            int count = 0;
                            while (count < 3) {
                                try {
                                    String inputStream = XinydNetwork.makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", params);
                                    JSONObject jsonObject = new JSONObject(inputStream);
                                    int errorCode = jsonObject.optInt("error_code", -1);
                                    if (errorCode == 0) {
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                count++;
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Reports on every call without first trying an HTTP request: on a new thread it pings
     * Constant.platformURL and sends the figures, including the average delay. When ping returns
     * nothing it sends the resolved address and an error tag instead.
     */
    public static void testPlatformURLAvailable() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "web_connect");
                params.put("device_id", Constant.deviceID);
                params.put("game_id", String.valueOf(Constant.gameID));
                params.put("dns_ip", getDNSIP());
                PingResult result = Ping.ping(Constant.platformURL, 20);
                if (result != null) {
                    params.put("target_ip", String.valueOf(result.getTargetIp()));
                    params.put("loss_rate", String.valueOf(result.getLossRate()));
                    params.put("delay", String.valueOf(result.getAverageDelay()));
                    params.put("target_domain", Constant.platformURL);
                } else {
                    String address = Ping.getTargetIP(Constant.platformURL);
                    if (TextUtils.isEmpty(address)) {
                        address = Constant.platformURL;
                    }
                    params.put("target_ip", address);
                    params.put("error", "net_work_error");
                    params.put("target_domain", Constant.platformURL);
                }
                if (!TextUtils.isEmpty(Constant.backupPlatformURL)) {
                    int count = 0;
                    while (count < 3) {
                        try {
                            String inputStream = XinydNetwork.makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", params);
                            JSONObject jsonObject = new JSONObject(inputStream);
                            int errorCode = jsonObject.optInt("error_code", -1);
                            if (errorCode == 0) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        count++;
                    }
                }
            }
        }).start();
    }

    /**
     * Posts the map as one flat JSON object of string values, with no signing and no default
     * fields. Connection failures and error statuses, which make getInputStream throw, reach the
     * caller as an IOException. The body comes back with its line breaks removed by
     * readInputStream.
     */
    public static String makePostRequest(String url, Map<String, String> mapRequestParams) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // change Map<String,String> to List
        Set<String> keys = mapRequestParams.keySet();
        Object[] keysArray = keys.toArray();
        Arrays.sort(keysArray);
        for (Object key : keysArray) {
            params.add(new BasicNameValuePair(String.valueOf(key), mapRequestParams.get(key)));
        }

        JSONObject obj = new JSONObject();
        try {
            for (String key : keys) {
                String value = mapRequestParams.get(key);
                obj.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userJson = String.valueOf(obj);

        String result = "";

        URL urlRequest;
        urlRequest = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlRequest.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(100000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.connect();
        OutputStream out = new BufferedOutputStream(conn
                .getOutputStream());

        out.write(userJson.getBytes("UTF-8"));

        out.flush();
        out.close();

        InputStream in = null;
        in = conn.getInputStream();
        result = readInputStream(in);

        return result;
    }

    /**
     * Returns the body of the signed API call and retries once against Constant.rootPlatformURL
     * when the first call returns the marker "root". A second "root" becomes an IOException naming
     * mid. A malformed URL yields an empty string instead.
     */
    public static String makeRequest(String url, Map<String, String> mapRequestParams, String mid) throws IOException {
        String result = XinydNetwork.makeRequestWithException(url, mapRequestParams, mid);
        if (result.equals("root")) {
            result = XinydNetwork.makeRequestWithException(Constant.rootPlatformURL, mapRequestParams, mid);
            if (result.equals("root")) {
                throw new IOException("makeRequest mid: " + mid + ", root request failed");
            }
        }
        return result;
    }

    /**
     * Adds each default field only where the caller left it out and writes it into the caller's
     * own map. The map therefore keeps these fields after the call, except client_secret, which is
     * removed once signing is done.
     */
    private static String makeRequestWithException(String url, Map<String, String> mapRequestParams, String mid) throws IOException {
        if (!mapRequestParams.containsKey("client_secret")) {
            mapRequestParams.put("client_secret", Constant.clientSecret);
        }
        if (!mapRequestParams.containsKey("client_id")) {
            mapRequestParams.put("client_id", Constant.clientID);
        }
        if (!mapRequestParams.containsKey("device_id")) {
            mapRequestParams.put("device_id", Constant.deviceID);
        }
        if (!mapRequestParams.containsKey("game_id")) {
            mapRequestParams.put("game_id", String.valueOf(Constant.gameID));
        }
        if (!mapRequestParams.containsKey("lang")) {
            mapRequestParams.put("lang", Constant.language);
        }
        if (!mapRequestParams.containsKey("sdk_version")) {
            mapRequestParams.put("sdk_version", "2.190904.1");
        }
        if (!mapRequestParams.containsKey("attribute_lang")) {
            if (!TextUtils.isEmpty(Constant.attributeLang)) {
                mapRequestParams.put("attribute_lang", Constant.attributeLang);
            }
        }

        // change Map<String,String> to List
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // keys is a live view of the map, so removing client_secret later also drops it from the
        // JSON loop below. The sorted array fixes the order used for signing.
        Set<String> keys = mapRequestParams.keySet();
        Object[] keysArray = keys.toArray();
        Arrays.sort(keysArray);
        for (Object key : keysArray) {
            params.add(new BasicNameValuePair(String.valueOf(key), mapRequestParams.get(key)));
        }

        String result = "";

        // Installed as the process-wide default before connecting, so this response's Set-Cookie
        // headers land in manager. Each call replaces the previous default and starts with an
        // empty store.
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);

        // The sign is the MD5 of the sorted pairs joined as key=value with &, encoded and then
        // decoded so that the hash covers the plain text. For a map holding only b=2 and a=1, the
        // hashed text would be a=1&b=2. client_secret is part of that text but is never sent.
        String httpString = URLEncodedUtils.format(params, "utf-8");

        String httpSign = XinydUtils.md5(URLDecoder.decode(httpString));

        mapRequestParams.remove("client_secret");

        JSONObject obj = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        try {
            for (String key : keys) {
                String value = mapRequestParams.get(key);
                obj.put(key, value);
            }
            // Final body shape: {"mid": mid, "payload": {fields..., "sign": hash}}.
            obj.put("sign", httpSign);
            paramsObj.put("mid", mid);
            paramsObj.put("payload", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        URL urlRequest;
        try {
            // The path is appended directly, so url must end with a slash.
            urlRequest = new URL(url + "server/mobile_api_new/");
            HttpURLConnection conn = (HttpURLConnection) urlRequest.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(100000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Connection", "Keep-Alive");
            String cookieString = "";
            // Session cookies are sent only when all four session values are non-empty; otherwise
            // the Cookie header goes out empty.
            if (Constant.currentUser != null) {
                XinydUserSession session = Constant.currentUser.getUserSession();
                if (!TextUtils.isEmpty(session.getSID()) && !TextUtils.isEmpty(session.getToken())
                        && !TextUtils.isEmpty(session.getUID()) && !TextUtils.isEmpty(session.getUNAME())) {
                    cookieString = "QQWSID=" + session.getSID() + ";" + "QQWTOKEN=" + session.getToken() + ";QQWUID=" + session.getUID() + ";QQWUNAME=" + session.getUNAME();
                }
            }
            conn.setRequestProperty("Cookie", cookieString);
            conn.connect();
            OutputStream out = new BufferedOutputStream(conn.getOutputStream());

            String contentJson = String.valueOf(paramsObj);
            XinydUtils.logD(mid + " : " + contentJson);
            out.write(contentJson.getBytes("UTF-8"));

            out.flush();
            out.close();

            // Reading the headers makes the response arrive, so the cookie handler has stored the
            // returned cookies before the loop reads them.
            conn.getHeaderFields();
            for (HttpCookie cookie : manager.getCookieStore().getCookies()) {
                String cookieStr = cookie.toString();
                XinydNetwork.setCookie(cookieStr);
            }

            InputStream in = null;
            in = conn.getInputStream();
            result = readInputStream(in);
        } catch (MalformedURLException e) {
            XinydUtils.logE("makeRequest mid: " + mid + ", error: " + e.getMessage());
        } catch (IOException e) {
            // When a root URL is configured, any other I/O failure returns the marker "root" for
            // makeRequest to retry. Otherwise the error is rethrown carrying only the original
            // message.
            if (!TextUtils.isEmpty(Constant.rootPlatformURL)) {
                XinydUtils.logE("change https to root ---> url: " + url);
                result = "root";
            } else {
                XinydUtils.logE("makeRequest mid: " + mid + ", error: " + e.getMessage());
                throw new IOException(e.getMessage());
            }
        }

        return result;
    }

    /**
     * Returns "" for a null stream. Otherwise it joins every line with no separator, so a
     * multi-line body comes back as one line. Decoding uses the platform default charset, and the
     * stream is closed only after a full read.
     */
    public static String readInputStream(InputStream in) throws IOException {
        String result = "";
        if (in != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1024);
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            in.close();
            result = sb.toString();
        }

        return result;
    }

    /**
     * Matches the cookie text by substring, checking SID, UID, UNAME and then TOKEN in that order,
     * and stores the text between the first and second = sign as that session value. Cookies that
     * match none of these names are ignored.
     */
    private static void setCookie(String cookieStr) {
        XinydUserSession session = Constant.currentUser.getUserSession();
        if (cookieStr.contains("QQWSID")) {
            session.setSID(cookieStr.split("=")[1]);
        } else if (cookieStr.contains("QQWUID")) {
            session.setUID(cookieStr.split("=")[1]);
        } else if (cookieStr.contains("QQWUNAME")) {
            session.setUNAME(cookieStr.split("=")[1]);
        } else if (cookieStr.contains("QQWTOKEN")) {
            session.setTOKEN(cookieStr.split("=")[1]);
        }
    }

    /**
     * Returns the first output line of getprop net.dns1, an empty string when the command cannot
     * start, or null when it prints nothing. The reader is closed and the process destroyed in
     * every case.
     */
    private static String getDNSIP() {
        String dnsIP = "";
        Process process = null;
        BufferedReader reader = null;
        try{
            process = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            dnsIP = reader.readLine();
            XinydUtils.logE("dnsIP: " + dnsIP);
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
        return dnsIP;
    }

    /**
     * Does nothing when no backup URL is set. Otherwise it posts the message with device, game and
     * DNS details from a new thread, tries at most three times and stops at the first reply with
     * error_code 0.
     */
    public static void reportMessageToBackupPlatform(final String message) {
        if (!TextUtils.isEmpty(Constant.backupPlatformURL)) {
            new Thread() {

                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "game_connect");
                    params.put("device_id", Constant.deviceID);
                    params.put("game_id", String.valueOf(Constant.gameID));
                    params.put("message", message);
                    params.put("dns_ip", getDNSIP());
                    int count = 0;
                    while (count < 3) {
                        try {
                            String inputStream = XinydNetwork.makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", params);
                            JSONObject jsonObject = new JSONObject(inputStream);
                            int errorCode = jsonObject.optInt("error_code", -1);
                            if (errorCode == 0) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        count++;
                    }
                }
            }.start();
        }
    }
}

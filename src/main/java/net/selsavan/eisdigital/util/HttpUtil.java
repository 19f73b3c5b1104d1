/*
 * Sends HTTP GET or POST requests with URL-encoded form parameters and an optional bearer token,
 * and turns every outcome into a string. The result is the response body, "SUCCESS", or a message
 * beginning "ERROR:". Callers can test those strings with hasError, which matches that prefix, or
 * with isFailed, which matches a "failed" prefix. Both timeout fields are shared by every request
 * and are read each time a connection is opened. A 401 response seen by send also logs the user
 * out through forceLogout.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;

public class HttpUtil {

    /**
     * Timeouts are in milliseconds and are handed straight to the connection. A static int starts
     * at 0, which URLConnection treats as no timeout, so callers set these before the first
     * request.
     */
    public static int httpTimeoutRead;
    public static int httpTimeoutConnect;

    private final static String LOG_TAG = "EISDIG_HttpUtil";

    private static boolean isTrustHostCalled = false;

    /**
     * Returns the response body on success; otherwise it returns an "ERROR:" string and never
     * throws.
     */
    public static String send(Context context, String addr, String method, Map<String, ?> params, String authToken) {
        return sendHttpCall(context, addr, method, params, authToken);
    }

    private static String sendHttpCall(Context context, String addr, String method, Map<String, ?> params, String authToken) {

        URL url = null;
        String encodedParams = null;
        // This default is what gets returned when a plain IOException is caught, because that
        // catch only logs and leaves the result unchanged.
        String result = "ERROR: Unable to connect server.";
        InputStream input = null;
        DataOutputStream output = null;
        HttpURLConnection conn = null;

        try {
            StringBuilder sb = new StringBuilder();

            // Builds key=value pairs joined by "&" and then drops the trailing "&". Only the
            // values are encoded, as UTF-8, so {a:1, b:"x y"} gives "a=1&b=x+y". Pair order
            // follows the map's key iteration, and a null value lands in the general catch.
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8")).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            encodedParams = sb.toString();

            // Only GET and POST assign url. Any other method leaves it null, so url.getProtocol()
            // throws, and the general catch returns an "ERROR:" result.
            if (method.equalsIgnoreCase("GET")) {
                if (encodedParams.length() == 0) {
                    url = new URL(addr);
                } else {
                    url = new URL(addr + "?" + encodedParams);
                }
            }

            if (method.equalsIgnoreCase("POST")) {
                url = new URL(addr);
            }

            // HttpsURLConnection extends HttpURLConnection, so both branches store into the same
            // variable.
            if (url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            if (authToken != null) {
                conn.setRequestProperty("authorization", "bearer " + authToken);
            }

            conn.setReadTimeout(httpTimeoutRead); // milliseconds
            conn.setConnectTimeout(httpTimeoutConnect); // milliseconds
            conn.setDoInput(true); // Allow Inputs

            // The body has to be written before connect() and getResponseCode(). getOutputStream()
            // already opens the connection, and the later connect() call is then ignored. No body
            // is sent when there are no parameters.
            if (method.equalsIgnoreCase("POST")) {
                // a failure while writing the body is reported and ends the call with an error result
                try {
                    conn.setDoOutput(true); // Allow Outputs
                    if (encodedParams.length() != 0) {
                        output = new DataOutputStream(conn.getOutputStream());
                        output.writeBytes(encodedParams);
                        output.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            conn.connect();

            int statusCode = conn.getResponseCode();

            // Unlike the other listed codes, 401 does not throw here. Control goes on to
            // getInputStream(), which throws an IOException for error statuses, so the caller
            // still gets the default "ERROR: Unable to connect server." Unlisted error codes such
            // as 400 or 503 reach that same IOException path.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Log.e(LOG_TAG, "ERROR: 401, Security error, force logout, Method: " + method + ", URL: " + addr);
                forceLogout(context);
            } else if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                throw new Exception("Session timeout");
            } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new Exception("Server failed to process request");
            } else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new Exception("Security error");
            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("Page not found");
            }

            input = conn.getInputStream();
            result = readResponse(input);

        } catch (MalformedURLException murle) {
            result = "ERROR: Invalid URL";
            Log.e(LOG_TAG, result + murle + ", Method: " + method + ", URL: " + addr);
        } catch (SocketTimeoutException ste) {
            result = "ERROR: Connection Timeout, too long waiting.";
            Log.e(LOG_TAG, result + ste + ", Method: " + method + ", URL: " + addr);
        } catch (IOException ioe) {
            Log.e(LOG_TAG, result + ioe + ", Method: " + method + ", URL: " + addr);
        } catch (Exception e) {
            // The messages thrown for status codes surface here, for example "ERROR: Session
            // timeout" for a 408.
            result = "ERROR: " + e.getMessage();
            Log.e(LOG_TAG, e + ", Method: " + method + ", URL: " + addr);
        } finally {

            // Streams and the connection are released whatever the outcome, including after an
            // early throw, because each one is null-checked first.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException ioe) {
                Log.e(LOG_TAG, "" + ioe);
            }
        }

        return result;
    }

    /**
     * Builds and sends the request exactly as sendHttpCall does but never reads the body. Its only
     * purpose is to report whether the status code was acceptable.
     */
    public static String getUrlResponseMessage(Context context, String addr, String method, Map<String, Object> params,
                                               String authToken) {

        URL url = null;
        String encodedParams = null;
        String result = "ERROR: Unable to connect server.";
        DataOutputStream output = null;

        HttpURLConnection conn = null;

        try {
            StringBuilder sb = new StringBuilder();

            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8")).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            encodedParams = sb.toString();

            if (method.equalsIgnoreCase("GET")) {
                if (encodedParams.length() == 0) {
                    url = new URL(addr);
                } else {
                    url = new URL(addr + "?" + encodedParams);
                }
            }

            if (method.equalsIgnoreCase("POST")) {
                url = new URL(addr);
            }

            if (url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            if (authToken != null) {
                conn.setRequestProperty("authorization", "bearer " + authToken);
            }

            conn.setReadTimeout(httpTimeoutRead); // milliseconds
            conn.setConnectTimeout(httpTimeoutConnect); // milliseconds
            conn.setDoInput(true); // Allow Inputs

            if (method.equalsIgnoreCase("POST")) {
                conn.setDoOutput(true); // Allow Outputs
                if (encodedParams.length() != 0) {
                    output = new DataOutputStream(conn.getOutputStream());
                    output.writeBytes(encodedParams);
                    output.flush();
                }
            }

            conn.connect();

            int statusCode = conn.getResponseCode();

            // Here a 401 becomes an "ERROR: Security error" result and causes no logout.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new Exception("Security error");
            } else if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                throw new Exception("Session timeout");
            } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new Exception("Server failed to process request, Method: " + method + ", URL: " + addr);
            } else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new Exception("Security error");
            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("Page not found");
            } else {
                // Any status not listed above counts as success, including other 4xx and 5xx codes
                // such as 400 or 503.
                result = "SUCCESS";
            }

        } catch (MalformedURLException murle) {
            result = "ERROR: Invalid URL";
            Log.e(LOG_TAG, result + murle + ", Method: " + method + ", URL: " + addr);
        } catch (SocketTimeoutException ste) {
            result = "ERROR: Connection Timeout, too long waiting.";
            Log.e(LOG_TAG, result + ste + ", Method: " + method + ", URL: " + addr);
        } catch (IOException ioe) {
            Log.e(LOG_TAG, result + ioe + ", Method: " + method + ", URL: " + addr);
        } catch (Exception e) {
            result = "ERROR: " + e.getMessage();
            Log.e(LOG_TAG, e + ", Method: " + method + ", URL: " + addr);
        } finally {

            try {
                if (output != null)
                    output.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException ioe) {
                Log.e(LOG_TAG, "" + ioe);
            }

        }

        return result;
    }

    /**
     * Exceptions from the logout are only printed, so a failure here never stops the HTTP call
     * from returning its result.
     */
    public static void forceLogout(Context context) {
        try {
            Log.e(LOG_TAG, "Force Logout");
            AppNavigatorLib.logout(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * readLine() drops line terminators, so a body of "a\nb" comes back as "ab". The reader uses
     * the platform default charset and does not close the stream; sendHttpCall closes it in its
     * finally block.
     */
    public static String readResponse(InputStream res) throws IOException {

        InputStreamReader isr = new InputStreamReader(res);
        BufferedReader br = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String read;

        while ((read = br.readLine()) != null) {
            sb.append(read);
        }
        return sb.toString();
    }

    /**
     * Treats null as an error. The check trims and ignores case, so " Error: x" returns true, and
     * so would a normal body that happens to start with "error".
     */
    public static boolean hasError(String msg) {

        if (msg != null) {
            if (msg.trim().toLowerCase().startsWith("error")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same rules as hasError but for the "failed" prefix; null also counts as failed.
     */
    public static boolean isFailed(String msg) {

        if (msg != null) {
            if (msg.trim().toLowerCase().startsWith("failed")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * A null manager returns true, so a missing connectivity service never blocks a request.
     */
    public static boolean hasConnection(ConnectivityManager cm){

        if (cm == null) {
            return true;
        }

        // Wi-Fi is checked first, then mobile, then whatever network is active; the first
        // connected one returns true.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }
}

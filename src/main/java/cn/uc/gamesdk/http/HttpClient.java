/*
 * Sends one byte body over HttpURLConnection and turns the outcome into an HttpResponse without
 * throwing to the caller. Callers configure the client through the fluent setters, then call send.
 * send checks that a network is available; sendRequest opens the connection, through the system
 * HTTP proxy when one is set, applies the method, timeouts and headers, and stores the connection
 * in the shared field. sendBody then writes the body and reads the reply. disconnect, which
 * another thread may call, marks the client cancelled and drops the connection, letting send
 * report a cancel instead of a network error. Failures map to negative codes: -20 empty URL, -3 no
 * network, -5 I/O error, -11 cancelled.
 */
package cn.uc.gamesdk.http;

import android.text.TextUtils;

import cn.tornevia.sdk.shell.util.IoUtils;
import cn.tornevia.sdk.shell.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * SDK内部的HTTP访问工具类.
 *
 */
public class HttpClient {

    private static final int DEFAULT_TIMEOUT_SECONDS = 10; //默认超时10秒
    private int timeoutMillis;
    private String userAgent;
    /**
     * Set by disconnect; send reads it to tell a cancelled request from a plain network failure.
     */
    private boolean cancelled = false;
    private static final String USER_AGENT_PREFIX = "UC";
    private HttpMethod method;
    private String url;
    private HttpURLConnection connection;

    public enum HttpMethod {
        GET,POST
    }

    public HttpClient() {
        super();
        // The default of 10 s becomes 10000 ms for both the connect and read timeouts, and the
        // default method is POST.
        setTimeoutSeconds(DEFAULT_TIMEOUT_SECONDS);
        setMethod(HttpMethod.POST);
    }

    private HttpResponse sendBody(byte[] reqBody) throws IOException {
        HttpURLConnection httpConn = connection;
        // A disconnect from another thread may have cleared the field already.
        if (httpConn == null) {
            throw new IOException("disconnected");
        }
        // Writing the body opens the connection, and the stream is closed before getResponseCode,
        // so the whole request is sent before the reply is awaited.
        DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
        out.write(reqBody);
        out.flush();
        out.close();
        int resCode = httpConn.getResponseCode();
        // For HTTP error statuses getInputStream throws IOException, so such replies reach send as
        // an I/O failure rather than as an HttpResponse with their code.
        InputStream is = httpConn.getInputStream();
        byte[] respBody = readAll(is);
        return HttpResponse.of(resCode, respBody);
    }

    public HttpClient setTimeoutSeconds(int seconds) {
        // Zero or negative values are ignored and the previous timeout stays; for example, 30
        // gives 30000 ms.
        if (seconds > 0) {
            timeoutMillis = seconds * 1000;
            return this;
        }
        return this;
    }

    public HttpClient setUserAgent(String agent) {
        // A null or empty agent is ignored, so the agent accepted last stays in effect.
        if (TextUtils.isEmpty(agent)) {
            return this;
        }
        this.userAgent = agent;
        return this;
    }

    public HttpClient setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        this.url = url;
        return this;
    }

    private boolean isConnected() {
        return (!cancelled && null != connection);
    }

    private HttpResponse sendRequest(byte[] reqBody) throws IOException {
        HttpURLConnection httpConn;
        // Checked before any connection is made, so a URL never set, or set only to empty values,
        // returns -20 without touching the network.
        if (null == url || 0 == url.length()) {
            return HttpResponse.error(-20, "请求地址为空");
        }
        // A malformed URL throws MalformedURLException, an IOException, which send maps like any
        // other I/O failure.
        URL url_ = new URL(url);
        Proxy p = getSystemProxy();
        if (null != p) {
            httpConn = (HttpURLConnection) url_.openConnection(p);
        } else {
            httpConn = (HttpURLConnection) url_.openConnection();
        }
        httpConn.setRequestMethod(method.name());
        httpConn.setConnectTimeout(timeoutMillis);
        httpConn.setReadTimeout(timeoutMillis);
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);
        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpConn.setRequestProperty("User-Agent", this.userAgent);
        // Stored before sending, so a disconnect from another thread can reach and close this
        // connection while the request is running.
        this.connection = httpConn;

        HttpResponse resp = sendBody(reqBody);
        // Reached only on success; after a failure, send releases the connection instead.
        disconnect();
        return resp;
    }

    public HttpClient setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public void disconnect() {
        // The connected state is read before cancelled is set; setting cancelled first would make
        // isConnected false and skip the close.
        boolean connected = isConnected();
        this.cancelled = true;
        if (connected) {
            connection.disconnect();
        }
        this.connection = null;
    }

    private Proxy getSystemProxy() {
        // getDefaultHost and getDefaultPort describe the system proxy, and a port of -1 means none
        // is set.
        String proxyHost = android.net.Proxy.getDefaultHost();
        int proxyPort = android.net.Proxy.getDefaultPort();
        Proxy proxy = null;
        //存在系统代理时通过HTTP代理发起请求
        if (null != proxyHost && -1 != proxyPort) {
            InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
            proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
        }
        return proxy;
    }

    public HttpResponse send(byte[] reqBody) {
        HttpResponse resp;
        if (NetworkUtils.isNetworkAvailable()) { //网络有效
            try {
                return sendRequest(reqBody);
            } catch (IOException e) {
                // cancelled is read before the disconnect below sets it, so it reflects only a
                // disconnect made while the request was running.
                resp = cancelled ? HttpResponse.error(-11, "取消请求") : HttpResponse.error(-5, "网络异常");
                // A failed send skipped sendRequest's disconnect; the connection is released here.
                disconnect();
                return resp;
            }

        } else {
            resp = HttpResponse.error(-3, "没有网络");
        }
        return resp;
    }

    private byte[] readAll(InputStream is) throws IOException {
        final int BUFF_LEN = 1024;
        final byte[] tempBuff = new byte[BUFF_LEN];
        int count = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until end of stream; an empty body yields an empty array.
        while ((count = is.read(tempBuff, 0, tempBuff.length)) != -1) {
            baos.write(tempBuff, 0, count);
        }
        byte[] ret = baos.toByteArray();
        IoUtils.closeQuietly(baos);
        return ret;
    }
}

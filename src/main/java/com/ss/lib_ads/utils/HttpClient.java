/*
 * Sends GET and form-encoded POST requests, starting a new thread for each call, and reports the
 * outcome through the HttpCallback with the tag given at construction. Each request picks an HTTPS
 * or plain connection by whether the URL starts with "https". Both kinds use 25-second timeouts
 * and are already connected when returned. A 200 response has its body read line by line,
 * gunzipped when the server says gzip, and passed on; other codes and caught exceptions report an
 * empty body. Callbacks run on the worker thread, not the caller's.
 */
package com.ss.lib_ads.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/*
 *  创建http链接
 * */
public class HttpClient {

    /**
     * Label handed back in every callback, so one HttpCallback can tell several clients apart.
     */
    private String tag = "";
    private HttpCallback callback;
    /**
     * Set on each get or post call. The worker threads use the method's own string parameter, not
     * these fields.
     */
    private URL url;
    private String urlString;
    /**
     * Form body built by post. It is replaced on each call, and the worker keeps its own
     * reference.
     */
    private StringBuffer body;

    public HttpClient(HttpCallback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }


    /**
     * Initializing the SSL context with null managers makes it use the platform's default key and
     * trust managers. The connection is already connected when returned, so the method and request
     * properties must be set before that point.
     */
    private HttpsURLConnection openHttpsConnection(String Url, String method, Map<String, String> headers) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException, CertificateException, KeyStoreException {
        SSLContext sc = SSLContext.getInstance("SSL");
        // 使用系统默认的证书校验
        sc.init(null, null, new SecureRandom());
        SSLSocketFactory ssf = sc.getSocketFactory();
        HttpsURLConnection conn = (HttpsURLConnection) new URL(Url).openConnection();
        conn.setSSLSocketFactory(ssf);
        // Connect and read each wait up to 25 seconds. A timeout surfaces as an IOException and is
        // reported as -1.
        conn.setConnectTimeout(25000);
        conn.setReadTimeout(25000);
        // 设置请求方法
        conn.setRequestMethod(method);
        // Null or empty headers are skipped; the calls shown here always pass null.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // POST must enable output before connect so the caller can write the body afterwards.
        if (method.equals("POST")) {
            // 打开写入body开关
            conn.setDoOutput(true);
        }
        if (method.equals("GET")) {
            // 关闭写入body开关
            conn.setDoOutput(false);
        }
        // 打开读取body的开关
        conn.setDoInput(true);
        conn.connect();
        return conn;
    }

    /**
     * Plain-HTTP counterpart of openHttpsConnection, with the same timeouts and the same header
     * and body-flag handling.
     */
    private HttpURLConnection openHttpConnection(String Url, String method, Map<String, String> headers) throws IOException {
        // 使用HttoURLConnection打开连接
        HttpURLConnection urlConn = (HttpURLConnection) new URL(Url).openConnection();
        urlConn.setConnectTimeout(25000);
        urlConn.setReadTimeout(25000);
        // 设置请求方法
        urlConn.setRequestMethod(method);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        if (method.equals("POST")) {
            // 打开写入body开关
            urlConn.setDoOutput(true);
        }
        if (method.equals("GET")) {
            // 关闭写入body开关
            urlConn.setDoOutput(false);
        }
        // 打开读取body的开关
        urlConn.setDoInput(true);
        urlConn.connect();
        return urlConn;
    }

    /**
     * Case-sensitive prefix test. Anything not starting with lowercase "https" goes through
     * openHttpConnection.
     */
    private static boolean isHttpsUrl(String urlOrDomainName) {
        return urlOrDomainName.startsWith("https");
    }

    public static boolean isHttpsAddress(String address) {
        return isHttpsUrl(address);
    }



    /**
     * Validates the URL on the calling thread. A malformed URL is printed, and the call returns
     * without any callback.
     */
    public void get(String url) {
        try {
            this.urlString = url;
            this.url = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        new Thread(

                new Runnable() {
                    @Override
                    public void run() {
                        // 请求失败也回调: code为响应码, 未读到响应时为-1, body为空
                        int failCode = -1;
                        try {

                            HttpURLConnection connection;
                            // url here is the String parameter, which shadows the URL field.
                            if (isHttpsAddress(url)) {
                                connection = openHttpsConnection(url,"GET",null);
                            } else {
                                connection = openHttpConnection(url,"GET",null);
                            }
                            int code = connection.getResponseCode();
                            if (code == HttpsURLConnection.HTTP_OK) {
                                InputStream inputStream = connection.getInputStream();
                                BufferedReader readStream;
                                String encoding = connection.getContentEncoding();
                                // Gzip is detected case-insensitively from Content-Encoding. Other
                                // bodies are read as they are, with the default charset.
                                if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().equals("gzip")) {
                                    GZIPInputStream g = new GZIPInputStream(inputStream);
                                    readStream = new BufferedReader(new InputStreamReader(g));
                                } else {
                                    readStream = new BufferedReader(new InputStreamReader(inputStream));
                                }


                                StringBuffer stringBuffer = new StringBuffer();
                                String line = "";
                                // readLine drops line terminators, so a multi-line body arrives
                                // joined into one string.
                                while ((line = readStream.readLine()) != null) {
                                    stringBuffer.append(line);
                                }
                                inputStream.close();
                                readStream.close();
                                if (HttpClient.this.getCallback() != null) {
                                    HttpClient.this.getCallback().onResponse(HttpClient.this.getTag(), code, stringBuffer.toString());
                                }
                                // Returning here skips the failure callback below, so a successful
                                // request gets exactly one callback.
                                return;
                            }
                            // Any non-200 status, such as 404, is reported as that code with an
                            // empty body.
                            failCode = code;
                        } catch (KeyStoreException e) {
                            e.printStackTrace();
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (NoSuchProviderException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached after a non-200 status or a caught exception.
                        if (HttpClient.this.getCallback() != null) {
                            HttpClient.this.getCallback().onResponse(HttpClient.this.getTag(), failCode, "");
                        }

                    }
                }
        ).start();


    }


    /**
     * Builds key=value& pairs, URL-encoding values in the given charset and leaving keys
     * unchanged, so {a="1 2", b="x"} becomes "a=1+2&b=x&" in map iteration order. An unknown
     * charset name is caught here, and the call returns with no callback.
     */
    public void post(String url, Map<String, String> params, String encoding) {


        try {
            this.urlString = url;
            this.url = new URL(url);
            body = new StringBuffer();

            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {

                    body.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), encoding))
                            .append("&");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 线程只用本次请求的url和body, 不受同一对象上后一次请求的影响
        final StringBuffer body = this.body;

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        int failCode = -1;
                        try {
                            // Empty or missing params mean no request and no callback at all,
                            // because this return also skips the failure callback.
                            if (body == null || body.length() <= 0) {
                                return;
                            }
                            // Removes the trailing ampersand left by the builder, giving
                            // "a=1+2&b=x".
                            body.deleteCharAt(body.length() - 1);
                            // The body bytes use the platform default charset, separate from the
                            // charset used for URL-encoding.
                            byte[] data = body.toString().getBytes();
                            HttpURLConnection conn;
                            if (isHttpsAddress(url)) {
                                conn = openHttpsConnection(url,"POST",null);
                            } else {
                                conn = openHttpConnection(url,"POST",null);
                            }
                            // 获取URLConnection对象对应的输出流
                            OutputStream out = conn.getOutputStream();

                            // The body must be fully written and closed before getResponseCode
                            // sends the request and waits for the reply.
                            out.write(data, 0, data.length);
                            out.flush();
                            out.close();

                            // 调用HttpURLConnection对象的getResponseCode()方法来获取请求的结果状态码
                            int code = conn.getResponseCode();
                            if (code == HttpsURLConnection.HTTP_OK) {
                                InputStream inputStream = conn.getInputStream();
                                BufferedReader readStream;
                                String enc = conn.getContentEncoding();
                                if (!TextUtils.isEmpty(enc) && enc.toLowerCase().equals("gzip")) {
                                    GZIPInputStream g = new GZIPInputStream(inputStream);
                                    readStream = new BufferedReader(new InputStreamReader(g));
                                } else {
                                    readStream = new BufferedReader(new InputStreamReader(inputStream));
                                }


                                StringBuffer stringBuffer = new StringBuffer();
                                String line = "";
                                while ((line = readStream.readLine()) != null) {
                                    stringBuffer.append(line);
                                }
                                inputStream.close();
                                readStream.close();
                                if (HttpClient.this.getCallback() != null) {
                                    HttpClient.this.getCallback().onResponse(HttpClient.this.getTag(), code, stringBuffer.toString());
                                }
                                return;
                            }
                            // Reported the same way as in get: the status code with an empty body
                            // for non-200, or -1 if an exception stopped the request first.
                            failCode = code;
                        } catch (KeyStoreException e) {
                            e.printStackTrace();
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (NoSuchProviderException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (HttpClient.this.getCallback() != null) {
                            HttpClient.this.getCallback().onResponse(HttpClient.this.getTag(), failCode, "");
                        }

                    }
                }
        ).start();

    }


    // 处理服务器的响应结果（将输入流转化成字符串）
    private static String readStream(InputStream inputStream, String encode) {

        // Collects every chunk in memory and decodes once at the end, so multi-byte characters
        // split across 1 KB reads still decode correctly. A null stream or a read error returns
        // empty text.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        String result = "";

        if (inputStream != null) {
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    String end = buffer.toString();
                    outputStream.write(buffer, 0, len);
                }
                // An unknown charset name raises UnsupportedEncodingException, which is an
                // IOException, so that case also ends with empty text.
                result = new String(outputStream.toByteArray(), encode);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Accessors used by the worker Runnables through HttpClient.this.
     */
    private HttpCallback getCallback() {
        return this.callback;
    }

    private String getTag() {
        return this.tag;
    }
}

package cn.uc.gamesdk.http;

import java.net.HttpURLConnection;

/**
 * What HttpClient hands back: the HTTP code and body of a reply, or a negative code and a message
 * when no reply came.
 */
public class HttpResponse {
    private final int code;
    private final byte[] body;
    private final String message;

    private HttpResponse(int code, byte[] body, String message) {
        this.code = code;
        this.body = body;
        this.message = message;
    }

    public static HttpResponse of(int code, byte[] body) {
        // For replies, the message is always "HTTP " followed by the code.
        return new HttpResponse(code, body, "HTTP " + code);
    }

    public static HttpResponse error(int code, String msg) {
        // body is null here, so callers check isSuccess or the code before reading it.
        return new HttpResponse(code, null, msg);
    }

    public boolean isSuccess() {
        // Only 200 counts as success. Other 2xx codes, such as 204, do not.
        return code == HttpURLConnection.HTTP_OK;
    }

    public byte[] getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

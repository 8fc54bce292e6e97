/*
 * Runs an embedded NanoHTTPD server that answers each request with a file from the app's classpath
 * assets, so bundled web content can be loaded over a local HTTP URL. Init starts one shared
 * instance, moving to the next port until start succeeds, and records the host and port in static
 * fields. serve maps the request path to a resource name and a MIME type.
 */
package com.h5.utils;

import fi.iki.elonen.NanoHTTPD;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class HttpServer extends NanoHTTPD {

    public static HttpServer mInstance;
    public static int mPort = 10011;
    public static String mIp = "localhost";
    public static Context mContext;

    public static void Init(Context _context, String ip, int port) {
        mContext = _context;
        // Each failed start leaves mInstance null and raises the port by one, so the loop ends on
        // the first port that binds; for example, if 10011 is busy it tries 10012. Once mInstance
        // is set, later calls start nothing.
        while (mInstance == null) {
            mInstance = new HttpServer(ip, port);
            try {
                mInstance.start();
            } catch (IOException e) {
                System.err.println("Couldn't start server:\n" + e);
                mInstance = null;
                port++;
            }
            mIp = ip;
            mPort = port;
        }
    }

    public static void Destory() {
        if (mInstance != null) {
            mInstance.stop();
        }
    }

    public static int GetPort() {
        return mPort;
    }

    public static int RandomPort(Context context) {
        String name = context.getPackageName();
        byte[] buf = name.getBytes();
        CRC32 crc32 = new CRC32();
        crc32.update(buf);
        // CRC32 gives an unsigned value, so the remainder is 0 to 999 and the port falls between
        // 10000 and 10999, the same on every launch of one package.
        return 10000 + (int) (crc32.getValue() % 1000);
    }

    public HttpServer(String ip, int port) {
        super(ip, port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Utils.d("what:" + uri);
        String mimeType = "application/octet-stream";
        // The suffix checks are case-sensitive, so an unlisted or upper-case extension is served
        // as application/octet-stream.
        if (uri.endsWith(".html")) {
            mimeType = "text/html";
        } else if (uri.endsWith(".css")) {
            mimeType = "text/css";
        } else if (uri.endsWith(".js")) {
            mimeType = "text/javascript";
        } else if (uri.endsWith(".mp3")) {
            mimeType = "audio/mpeg";
        } else if (uri.endsWith(".wav")) {
            mimeType = "audio/wav";
        } else if (uri.endsWith(".png")) {
            mimeType = "image/png";
        } else if (uri.endsWith(".plist")) {
            mimeType = "text/xml";
        } else if (uri.endsWith(".json")) {
            mimeType = "text/json";
        }
        String assentsName = "/assets" + uri;
        // A /Assets/ segment is lowercased; for example, /game/Assets/a.png resolves to the
        // resource /assets/game/assets/a.png.
        if (uri.indexOf("/Assets/") >= 0) {
            assentsName = "/assets" + uri.replace("/Assets/", "/assets/");
        }

        InputStream stream = null;
        try {
            Utils.i("http server:" + assentsName);
            stream = getClass().getResourceAsStream(assentsName);
            if(stream == null) {
                Utils.i("http server file not found:" + assentsName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A file that was not found (null stream) is answered with NOT_FOUND and an empty body.
        return newChunkedResponse(stream == null ? Response.Status.NOT_FOUND : Response.Status.OK, mimeType, stream);
    }
}

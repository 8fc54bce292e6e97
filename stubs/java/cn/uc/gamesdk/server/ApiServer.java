// Stand-in for the game SDK's API server, the remote server that SimpleRequest posts to. It
// reads the envelope {"d","k","v","i"}, unwraps the request's AES key and iv with the SDK key of
// version "v" (CryptoSettings), decrypts the request and answers its service with an ApiResponse
// built from it: the request's id, state code 1, and as data the service, game and data it
// received. The answer goes back as {"c":200,"d":...}, encrypted with the request's own key. A
// request it cannot read gets HTTP 400; a path outside its base, 404.
// start() listens on 127.0.0.1 on a free port; getUrl() is the base url for route.json.
package cn.uc.gamesdk.server;

import cn.uc.gamesdk.crypto.AesCipher;
import cn.uc.gamesdk.crypto.AesKeyGenerator;
import cn.uc.gamesdk.crypto.CryptoSettings;
import cn.uc.gamesdk.net.ApiResponse;
import cn.uc.gamesdk.net.crypto.spec.AesKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ApiServer {
    private static final String BASE = "/api";
    private final HttpServer server;
    private final AesCipher aes = new AesCipher();

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE + "/", this::handle);
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server.start();
        return api;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            answer = answer(exchange.getRequestBody().readAllBytes());
        } catch (Exception e) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_REQUEST, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] answer(byte[] body) throws Exception {
        JSONObject envelope = new JSONObject(new String(body, StandardCharsets.UTF_8));
        if (envelope.getInt("v") != CryptoSettings.getInstance().getVersion()) {
            throw new IllegalArgumentException("unknown key version");
        }
        byte[] iv = unwrap(envelope.getString("i"));
        AesKeySpec spec = new AesKeySpec(unwrap(envelope.getString("k")), iv, iv.length);
        byte[] plain = aes.decrypt(Base64.getDecoder().decode(envelope.getString("d")), spec);
        JSONObject request = new JSONObject(new String(plain, StandardCharsets.UTF_8));

        ApiResponse response = ApiResponse.newResult(ApiResponse.CODE_SUCCESS, "ok");
        response.responseId = request.getLong("id");
        response.responseData = new JSONObject()
                .put("service", request.getString("service"))
                .put("game", request.opt("game"))
                .put("data", request.opt("data"))
                .toString();
        byte[] sealed = aes.encrypt(response.toString().getBytes(StandardCharsets.UTF_8), spec);
        JSONObject reply = new JSONObject().put("c", 200).put("d", Base64.getEncoder().encodeToString(sealed));
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] unwrap(String wrapped) throws Exception {
        Cipher cipher = Cipher.getInstance(AesKeyGenerator.ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoSettings.getInstance().getKey(), AesKeyGenerator.ALGORITHM));
        return cipher.doFinal(Base64.getDecoder().decode(wrapped));
    }
}

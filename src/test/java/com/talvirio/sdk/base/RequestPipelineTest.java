/*
 * Each test sets the body the local server returns, sends one placement config request for p1, and
 * waits until one of the two callbacks fires. Before each test the server binds to a free port,
 * and its URL is written into AdSettings.configUrl so the SDK sends there. The tests map a good
 * body to parsed data and a nonzero errNum to onFailure with the server's number and message. A
 * non-JSON body maps to error 4, and a stopped server to error 1001.
 */
package com.talvirio.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.crazycache.config.PlacementConfigRequest;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.setting.endpoints.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A request class of the SDK through BaseRequester.executeTask, TaskManager, ApiRequestTask and
 * HttpClient, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    private HttpServer server;
    /**
     * Body the handler sends back; each test sets it before request(), and the handler reads it
     * when the request arrives.
     */
    private String answer;
    /**
     * Raw request body as the server received it, so a test can check what the SDK serialised.
     */
    private String received;
    /**
     * Filled by the callbacks; request() stops waiting as soon as either field is non-null.
     */
    private ApiResponse<PlacementEntity> success;
    private ApiResponse<PlacementEntity> failure;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below for configUrl; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AdSettings.configUrl = "POST:http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private void request() {
        BaseContext context = new BaseContext(null, RuntimeEnvironment.getApplication(), null);
        // An empty anonymous subclass gives a requester with BaseRequester's own behaviour.
        BaseRequester<BaseContext> requester = new BaseRequester<BaseContext>(context) {
        };
        SDKConfigRequestEntity entity = new SDKConfigRequestEntity();
        entity.setPlacementId("p1");
        requester.executeTask(PlacementConfigRequest.create(context), entity, new ResponseCallback<PlacementEntity>() {
            @Override
            public void onSuccess(ApiResponse<PlacementEntity> response) {
                success = response;
            }

            @Override
            public void onFailure(ApiResponse<PlacementEntity> response) {
                failure = response;
            }
        });
        // Waits up to 15 s, idling the main looper each pass so callbacks posted to it can run; on
        // timeout both fields stay null and the test's assertNotNull fails.
        long end = System.currentTimeMillis() + 15000;
        while (success == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void goodAnswerReachesOnSuccessWithParsedData() {
        answer = "{\"errNum\":0,\"message\":\"ok\",\"responseData\":{\"placementId\":\"p1\",\"adType\":5}}";
        request();
        assertNotNull(success);
        assertEquals("p1", success.getData().getPlacementId());
        // adType comes back as a boxed Integer, so intValue unboxes the 5 from the body.
        assertEquals(5, success.getData().getAdType().intValue());
        // The entity's placement id must appear in the JSON the server received.
        assertTrue(received.contains("\"placementId\":\"p1\""));
    }

    @Test
    public void serverErrorNumberReachesOnFailure() {
        answer = "{\"errNum\":3,\"message\":\"no such placement\"}";
        request();
        assertNotNull(failure);
        assertEquals(3, failure.getErrNum());
        assertEquals("no such placement", failure.getMessage());
    }

    @Test
    public void invalidBodyIsError4() {
        answer = "not json";
        request();
        assertNotNull(failure);
        assertEquals(4, failure.getErrNum());
    }

    @Test
    public void unreachableServerIsError1001() {
        // The server is stopped before the request, so the connection fails and the SDK reports
        // 1001.
        server.stop(0);
        answer = "";
        request();
        assertNotNull(failure);
        assertEquals(1001, failure.getErrNum());
    }
}

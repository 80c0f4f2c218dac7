/*
 * Tests the HTTP manager's GET and upload paths against a local server that serves files from a
 * temporary folder. setUp starts the server and sets the lanvaria.server.url system property
 * before any request, and tearDown clears the property and closes the server. The answer helper
 * writes the body the server returns for a path; get sends a typed request and blocks on a latch
 * until the callback fills in the success flag, code and data. The tests cover a parsed JSON body,
 * a multipart upload, an HTTP error status and a non-zero code from the server.
 */
package com.lanvaria.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ApiRequest;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpRequestTest {
    /**
     * The response class; its public fields name and count match the data object in the answers.
     */
    public static class Item {
        public String name;
        public int count;
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;
    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("server");
        server = LocalServer.start(root);
        System.setProperty("lanvaria.server.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("lanvaria.server.url");
        server.close();
    }

    /**
     * For example, answer("v1/broken", "{}", "500") writes v1/broken and v1/broken.status; a null
     * status writes no status file.
     */
    private void answer(String path, String body, String status) throws Exception {
        File file = new File(root, path);
        // Creates nested folders such as v1 so a multi-part path can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        if (status != null) {
            Files.write(new File(root, path + ".status").toPath(), status.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object[] get(String path) throws Exception {
        // The slots hold 0 the success flag, 1 the code, 2 model.data; an array is used because
        // the anonymous callback can only capture effectively final locals.
        final Object[] result = new Object[3];
        final CountDownLatch done = new CountDownLatch(1);
        HttpManager.getInstance().getRequest(new ApiRequest.Builder<Item>(path).setResponseClass(Item.class),
                new ResponseCallback<Item>() {
                    @Override
                    public void onCallback(boolean success, String code, String message, DataModel<Item> model) {
                        result[0] = success;
                        result[1] = code;
                        // Read without a null check; the failure tests expect null here, so they
                        // rely on a model being passed even on failure.
                        result[2] = model.data;
                        done.countDown();
                    }
                });
        // Bounded at 20 s, so a callback that never runs fails with "answered" instead of hanging.
        assertTrue("answered", done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void jsonAnswerComesBackAsTheModel() throws Exception {
        answer("v1/item", "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"name\":\"lipstick\",\"count\":3}}", null);
        Object[] result = get("/v1/item");
        assertEquals("/v1/item", server.requests().get(0).path);
        // Only checks that a secret parameter is present in the query, not its value.
        assertTrue(server.requests().get(0).query.contains("secret="));
        assertEquals(true, result[0]);
        assertEquals("lipstick", ((Item) result[2]).name);
        assertEquals(3, ((Item) result[2]).count);
    }

    @Test
    public void uploadSendsTheModelsFile() throws Exception {
        answer("v1/upload", "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"name\":\"saved\",\"count\":1}}", null);
        File photo = tmp.newFile("look.jpg");
        Files.write(photo.toPath(), "photo-bytes".getBytes(StandardCharsets.UTF_8));
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpManager.getInstance().uploadFile(new ApiRequest.Builder<Item>("/v1/upload").setResponseClass(Item.class)
                .buildUploadRequest(photo), new ResponseCallback<Item>() {
                    @Override
                    public void onCallback(boolean success, String code, String message, DataModel<Item> model) {
                        result[0] = success;
                        done.countDown();
                    }
                });
        assertTrue("answered", done.await(20, TimeUnit.SECONDS));
        assertEquals(true, result[0]);
        String body = server.requests().get(0).body;
        // The multipart body must carry the file's own name and its raw contents.
        assertTrue(body, body.contains("filename=\"look.jpg\""));
        assertTrue(body, body.contains("photo-bytes"));
    }

    @Test
    public void errorAnswerReachesTheFailurePath() throws Exception {
        answer("v1/broken", "{}", "500");
        Object[] result = get("/v1/broken");
        assertFalse((Boolean) result[0]);
        // A 500 status yields the library's HTTP_ERROR message as the code.
        assertEquals(HttpConstant.ErrorMsg.HTTP_ERROR.errorMsg(), result[1]);
        assertNull(result[2]);
    }

    @Test
    public void serverErrorCodeFailsWithoutData() throws Exception {
        answer("v1/denied", "{\"code\":\"1001\",\"message\":\"denied\",\"data\":{\"name\":\"x\"}}", null);
        Object[] result = get("/v1/denied");
        assertFalse((Boolean) result[0]);
        // A body with code "1001" fails even though it carries data, and the data is dropped.
        assertEquals("1001", result[1]);
        assertNull(result[2]);
    }
}

package analytics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final TestScheduler io = new TestScheduler();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private HttpServer receiver;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        EventUploader.instance = new EventUploader();
        receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/", exchange -> {
            try {
                received.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        pointUploadsAt(receiver.getAddress().getPort());
    }

    private void pointUploadsAt(int port) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("EVENT_UPLOAD_URL", "http://localhost:" + port + "/events");
    }

    @After
    public void tearDown() {
        receiver.stop(0);
        RxJavaPlugins.reset();
    }

    private void passUploadDelay() {
        io.advanceTimeBy(EventUploader.UPLOAD_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    @Test
    public void recordedEventsAndAppListReachReceiver() throws Exception {
        AppListCollector.instance.writeAppList(context);
        assertEquals(0, EventUploader.instance.stats.length());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.notes";
        shadowOf(context.getPackageManager()).installPackage(app);
        AppListCollector.instance.writeAppList(context);

        EventTracker.onEvent(context, "reward_wechat_click", "打赏-微信-点击");
        EventTracker.onEvent(context, "reward_wechat_click", "打赏-微信-点击");
        passUploadDelay();

        assertEquals(1, received.size());
        JSONArray events = received.get(0).getJSONArray("ev");
        assertEquals(1, events.length());
        assertEquals("reward_wechat_click", events.getJSONObject(0).getString("i"));
        assertEquals("打赏-微信-点击", events.getJSONObject(0).getString("l"));
        assertEquals(2, events.getJSONObject(0).getInt("c"));
        JSONObject appList = received.get(0).getJSONArray("stat").getJSONObject(0);
        assertEquals("AP_LIST", appList.getString("type"));
        assertTrue(appList.getString("v").contains("com.example.notes"));
        assertEquals(0, EventUploader.instance.events.length());
        assertEquals(0, EventUploader.instance.stats.length());
    }

    @Test
    public void failedUploadKeepsEventsForNextUpload() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        pointUploadsAt(closedPort);
        EventTracker.onEvent(context, "reward_zhifubao_click", "打赏-支付宝-点击");
        passUploadDelay();
        assertEquals(1, EventUploader.instance.events.length());

        pointUploadsAt(receiver.getAddress().getPort());
        EventTracker.onEvent(context, "reward_zhifubao_click", "打赏-支付宝-点击");
        passUploadDelay();
        assertEquals(1, received.size());
        assertEquals(2, received.get(0).getJSONArray("ev").getJSONObject(0).getInt("c"));
        assertEquals(0, EventUploader.instance.events.length());
    }

    private static JSONObject event(String id, String label, long time) throws Exception {
        return new JSONObject().put("ss", 1L).put("i", id).put("l", label).put("c", 1).put("t", time).put("d", 0);
    }

    @Test
    public void mergeEventRules() throws Exception {
        long hour = 3600000L;
        JSONArray queue = new JSONArray();
        EventRecorder.mergeEvent(queue, event("a", "x", 5 * hour));
        EventRecorder.mergeEvent(queue, event("a", "x", 5 * hour + 1500));
        assertEquals(1, queue.length());
        assertEquals(2, queue.getJSONObject(0).getInt("c"));
        assertEquals("0|1500|", queue.getJSONObject(0).getString("s"));

        EventRecorder.mergeEvent(queue, event("a", "x", 5 * hour).put("attribute", new JSONArray().put(new JSONObject().put("k", "v"))));
        EventRecorder.mergeEvent(queue, event("a", "x", 5 * hour).put("d", 3));
        assertEquals("0", queue.getJSONObject(1).getString("s"));
        assertEquals("0", queue.getJSONObject(2).getString("s"));
        EventRecorder.mergeEvent(queue, event("a", "x", 5 * hour));
        assertEquals(3, queue.getJSONObject(0).getInt("c"));
        assertEquals(3, queue.length());

        EventRecorder.mergeEvent(queue, event("a", "x", 6 * hour));
        EventRecorder.mergeEvent(queue, event("a", "other page", 5 * hour));
        assertEquals(5, queue.length());
        assertEquals("0|", queue.getJSONObject(4).getString("s"));
        assertEquals(3, queue.getJSONObject(0).getInt("c"));
    }
}

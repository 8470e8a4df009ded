package com.prilelor.core.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.prilelor.core.utility.Global;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
	private static final String HEADER = "0=[^&]*&1=[^&]*&2=[^&]*&3=[^&]*&4=[^&]*&5=[^&]*"
			+ "&-2=[^&]*&-3=[^&]*&-4=[^&]*&-5=[^&]*&-6=[^&]*";
	private final Context context = RuntimeEnvironment.getApplication();
	/** Bodies as posted: Base64 text of the gzipped message */
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	private volatile String config = "";
	private volatile int uploadStatus = 200;
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/config", exchange -> answer(exchange, 200, config.getBytes("UTF-8")));
		server.createContext("/upload", exchange -> {
			posts.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			answer(exchange, uploadStatus, new byte[0]);
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Global.configServerUrl = base + "/config";
		Global.uploadServerUrl = base + "/upload";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String message(String body) throws IOException {
		byte[] gzipped = Base64.getDecoder().decode(body);
		return new String(new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes(), "UTF-8");
	}

	private void setNetwork(int type, int subtype) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	private static void waitForUpload() throws InterruptedException {
		for (int i = 0; i < 200 && Global.isUploading; i++) {
			Thread.sleep(50);
		}
		assertFalse(Global.isUploading);
	}

	private void batch() throws InterruptedException {
		UploadTask.execBatTaskUpload(context);
		waitForUpload();
	}

	private void realtime(String taskName, String content) throws InterruptedException {
		UploadTask task = new UploadTask();
		task.setTaskName(taskName);
		task.setContent(content);
		UploadTask.execRealtimeTaskUpload(context, task);
		waitForUpload();
	}

	private List<String> pendingContents() {
		List<String> contents = new ArrayList<String>();
		for (UploadTask task : UploadTask.GetPendingExecuteTask(context)) {
			contents.add(task.getContent());
		}
		return contents;
	}

	@Test
	public void queueStoresTheTask() {
		UploadTask.addUploadTask(context, "T", "&{\"a\":1}", 3);
		UploadTask task = UploadTask.GetPendingExecuteTask(context).get(0);
		assertEquals("T", task.getTaskName());
		assertEquals("&{\"a\":1}", task.getContent());
		assertEquals(3, task.getPriority());
		assertEquals(0, task.getLastContentIndex());
	}

	@Test
	public void listGivesLowerPriorityValuesFirst() {
		UploadTask.addUploadTask(context, "T", "&late", 5);
		UploadTask.addUploadTask(context, "T", "&early", 1);
		UploadTask.addUploadTask(context, "T", "&middle", 3);
		assertEquals(List.of("&early", "&middle", "&late"), pendingContents());
	}

	@Test
	public void deleteRemovesOneTask() {
		UploadTask.addUploadTask(context, "T", "&a", 1);
		UploadTask.addUploadTask(context, "T", "&b", 2);
		UploadTask.deleteUploadTask(UploadTask.GetPendingExecuteTask(context).get(0).getId(), context);
		assertEquals(List.of("&b"), pendingContents());
	}

	@Test
	public void batchOnWifiPostsHeaderThenContentAndEmptiesTheQueue() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		UploadTask.addUploadTask(context, "T", "&a", 1);
		UploadTask.addUploadTask(context, "T", "&b", 2);
		batch();
		assertEquals(2, posts.size());
		String first = message(posts.get(0));
		assertTrue(first, first.matches(HEADER + "&a"));
		assertTrue(message(posts.get(1)).matches(HEADER + "&b"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_16BYTE_KEY!".getBytes("UTF-8"), "AES"));
		String sdkVersion = first.split("&")[1].substring(2);
		assertEquals("2.6.4", new String(cipher.doFinal(Base64.getDecoder().decode(sdkVersion)), "UTF-8"));
		assertTrue(pendingContents().isEmpty());
	}

	@Test
	public void batchLeavesATaskQueuedWhenItsPostGetsNo200() throws Exception {
		uploadStatus = 500;
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		UploadTask.addUploadTask(context, "T", "&a", 1);
		batch();
		assertEquals(1, posts.size());
		assertEquals(List.of("&a"), pendingContents());
	}

	@Test
	public void batchOn2gPostsWithinTheDailyCapLessTodaysBytesAndStoresThem() throws Exception {
		config = "maxbyteFor2G=1\n";
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		UploadTask.addUploadTask(context, "T", "&a", 1);
		UploadTask.addUploadTask(context, "T", "&b", 2);
		batch();
		assertEquals(1, posts.size());
		int sent = new AppRunTime(context).getTodayUploadBytes("2g");
		assertEquals(posts.get(0).length(), sent);
		// A cap equal to what was sent today leaves nothing.
		config = "maxbyteFor2G=" + sent + "\n";
		batch();
		assertEquals(1, posts.size());
		assertEquals(List.of("&b"), pendingContents());
	}

	@Test
	public void batchOnAnotherGenerationPostsNothing() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		UploadTask.addUploadTask(context, "T", "&a", 1);
		batch();
		assertTrue(posts.isEmpty());
		assertEquals(List.of("&a"), pendingContents());
	}

	@Test
	public void offlineBatchPostsNothingAndRealtimeQueuesAStandardEvent() throws Exception {
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		UploadTask.addUploadTask(context, "T", "&a", 1);
		batch();
		realtime(Global.INFOTABLENAME_STANDARDEVENT, "&x");
		assertTrue(posts.isEmpty());
		List<UploadTask> pending = UploadTask.GetPendingExecuteTask(context);
		assertEquals(2, pending.size());
		assertEquals(Global.INFOTABLENAME_STANDARDEVENT, pending.get(0).getTaskName());
		assertTrue(pending.get(0).getContent().startsWith("&{"));
	}

	@Test
	public void realtimePostsHeaderThenContentOnce() throws Exception {
		config = "1-5=1\n";
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		realtime(Global.INFOTABLENAME_STANDARDEVENT, "&x");
		assertEquals(1, posts.size());
		assertTrue(message(posts.get(0)).matches(HEADER + Pattern.quote("&x")));
	}

	@Test
	public void realtimeWithItsSwitchAtZeroPostsNothingEvenWhenTheNextSyncFails() throws Exception {
		config = "0-8=0\n";
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		realtime(Global.INFOTABLENAME_QQINFO, "&x");
		server.removeContext("/config");
		realtime(Global.INFOTABLENAME_QQINFO, "&x");
		assertTrue(posts.isEmpty());
	}
}

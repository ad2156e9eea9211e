package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	private static final String ICON = "http://ws.mobilekit.example/files/img/icon.png";
	private static final String SOUND = "http://ws.mobilekit.example/files/audio/silence.wav";

	@Test
	public void offlineWithoutAMobileNetworkTheCachedImageAndAudioAreUsed() {
		WebService online = new WebService();
		assertNotNull(online.getImage(ICON));
		String audio = online.getAudio(SOUND);

		// a wifi-only device whose wifi is off
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		WebService offline = new WebService();
		assertFalse(offline.hasInternet());
		assertNotNull(offline.getImage(ICON));
		assertNotNull(offline.getImageBMP(ICON, true, 100));
		assertEquals(audio, offline.getAudio(SOUND));
	}

	@Test
	public void anAudioDownloadCutOffMidwayIsNotKeptAsCached() throws Exception {
		final byte[] sound = new byte[4096];
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread serve = new Thread() {
			public void run() {
				try {
					for (int n = 0; n < 2; n++) {
						try (Socket s = server.accept()) {
							InputStream in = s.getInputStream();
							for (int c, run = 0; run < 4 && (c = in.read()) >= 0; ) run = (c == '\r' || c == '\n') ? run + 1 : 0;
							OutputStream out = s.getOutputStream();
							out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes());
							out.write(sound, 0, n == 0 ? 1000 : sound.length);   // the first answer breaks off mid-chunk
							if (n > 0) out.write("\r\n0\r\n\r\n".getBytes());
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		serve.start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/sound.wav";
		WebService ws = new WebService();

		assertNull(ws.getAudio(url));
		assertEquals(sound.length, new File(ws.getAudio(url)).length());
		serve.join(10000);
		server.close();
	}

	@Test
	public void rowsKeepTheServersOrderWithoutAnOrderFieldAndARowWithoutOneSortsFirst() {
		useAppId(SECOND_APP_ID);
		WebService ws = new WebService();
		HashMap<String, HashMap<String, String>> rows = ws.getModuleInfo(WebService.ModuleName.SOCIAL_LINKS, "204");
		List<String> names = new ArrayList<String>();
		for (String key : ws.getMapSorting()) names.add(rows.get(key).get("SocialName"));
		assertEquals(Arrays.asList("Facebook", "Twitter", "Instagram", "YouTube", "LinkedIn", "Pinterest", "TikTok", "Flickr",
				"Vimeo", "Tumblr", "SoundCloud", "Yelp"), names);

		HashMap<String, HashMap<String, String>> mixed = new HashMap<String, HashMap<String, String>>();
		mixed.put("0", new HashMap<String, String>());
		mixed.get("0").put("Order", "2");
		mixed.put("1", new HashMap<String, String>());
		assertEquals(Arrays.asList("1", "0"), ws.sortHashMap("Order", mixed));
	}
}

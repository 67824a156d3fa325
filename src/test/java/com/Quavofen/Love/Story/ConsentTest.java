/*
 * Runs the game's consent calls through Launch and checks the messages sent to the game, the
 * stored IAB values and the consent activity that is started. Tests that call answerAsInTheEu get
 * the EU answer. The others get no answer, so the check reports IsEU(false).
 */
package com.Quavofen.Love.Story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.Quavofen.Love.Story.cmpconsenttool.CMPConsentToolActivity;
import com.Quavofen.Love.Story.cmpconsenttool.storage.CMPStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CheckConsent and CheckIfConsent, with the consent check's host at 127.0.0.1: nothing answers
 * there, or a local server answers as the host does for the EU, reached as the HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	private HttpServer server;
	private UnityPlayerActivity activity;

	private void answerAsInTheEu() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the proxy port is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/getconfig/pubvendors", exchange -> {
			byte[] body = "{\"is_request_in_eea_or_unknown\":true}".getBytes(StandardCharsets.UTF_8);
			// The length is the byte count, which equals the character count here because the body
			// is ASCII.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Proxy properties apply to the whole JVM, so stopServer clears them after every test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// The server is null in tests that never call answerAsInTheEu.
		if (server != null)
			server.stop(0);
	}

	private List<String> lastMessages(int count) {
		List<String> messages = Launch.messages();
		// Returns a view of the last count messages. It throws if fewer than count were sent.
		return messages.subList(messages.size() - count, messages.size());
	}

	private void call(String name) throws Exception {
		Launch.call(activity, name);
	}

	@Test
	public void checkConsentWithoutAnEuAnswerOpensNothing() throws Exception {
		activity = (UnityPlayerActivity) Launch.launch().get();
		call("CheckConsent");
		// Launching already sends a message, so only the last one is checked.
		assertEquals(Arrays.asList("WebelinxCMS.IsEU(false)"), lastMessages(1));
		// Nothing was started, so the consent tool stayed closed.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void euAnswerOpensTheConsentToolAndReportsThePlayersChoice() throws Exception {
		answerAsInTheEu();
		// Each choice relaunches the activity. Messages from earlier loops stay in the log, which
		// is why only the last ones are read.
		for (String choice : new String[] { "Accept", "Decline" }) {
			activity = (UnityPlayerActivity) Launch.launch().get();
			call("CheckConsent");
			assertEquals(Arrays.asList("WebelinxCMS.IsEU(true)"), lastMessages(1));
			assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("IABConsent_CMPPresent", false));

			Intent opened = shadowOf(activity).getNextStartedActivity();
			// setup runs onCreate, which reads the settings that openCmpConsentToolView stored
			// statically.
			CMPConsentToolActivity tool = Robolectric.buildActivity(CMPConsentToolActivity.class, opened).setup().get();
			WebView page = (WebView) shadowOf(tool).getContentView();
			assertEquals("file:///android_asset/gdpr/index.html", shadowOf(page).getLastLoadedUrl());

			// acts for the page: the URL that the button loads
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, buttonUrl(choice));
			// finish was called by onConsentChosen.
			assertTrue(tool.isFinishing());
			// "Accept" gives "true" and "Decline" gives "false".
			String consent = String.valueOf(choice.equals("Accept"));
			assertEquals(Arrays.asList("WebelinxCMS.OnConsentCallback(" + consent + ")"), lastMessages(1));
			List<String> metaData = Launch.log("MetaData");
			assertEquals("gdpr.consent=" + consent, metaData.get(metaData.size() - 1));
		}
	}

	private String buttonUrl(String label) throws Exception {
		try (InputStream in = activity.getAssets().open("gdpr/index.html")) {
			// Matches markup such as location.href='X'">Accept< and captures X as group 1. The
			// label is not quoted, so it must not contain regex characters.
			Matcher button = Pattern.compile("location.href='([^']*)'\">" + label + "<")
					.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Fails the test if the asset has no button with that label.
			assertTrue(button.find());
			return button.group(1);
		}
	}

	@Test
	public void checkIfConsentReportsTheStoredPurposesInTheEuAndTrueOutside() throws Exception {
		activity = (UnityPlayerActivity) Launch.launch().get();
		call("CheckIfConsent");
		// Outside the EU, consent is reported as true before IsEU(false).
		assertEquals(Arrays.asList("WebelinxCMS.OnConsentCallback(true)", "WebelinxCMS.IsEU(false)"), lastMessages(2));

		answerAsInTheEu();
		call("CheckIfConsent");
		// In the EU with nothing stored, the purposes string is empty and consent is reported as
		// false.
		assertEquals(Arrays.asList("WebelinxCMS.OnConsentCallback(false)", "WebelinxCMS.IsEU(true)"), lastMessages(2));

		CMPStorage.setPurposesString(activity, "10000");
		call("CheckIfConsent");
		// With "10000" stored, the same call reports true.
		assertEquals(Arrays.asList("WebelinxCMS.OnConsentCallback(true)", "WebelinxCMS.IsEU(true)"), lastMessages(2));
		// CheckIfConsent never started the consent tool in these three calls.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

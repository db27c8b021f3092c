/*
 * Checks the intro screen against the host's clock. Building it copies the database, stores the
 * version code and, after a version change, draws question ids into the "mp_exit" preferences. It
 * then runs a timed sequence of texts and a countdown that ends in Room_1. Each test builds a
 * fresh intro and advances the main looper with run, and can seed the same preferences and
 * database file that the app reads.
 */
package com.galvavik.exitgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class IntroActivityTest extends GameTest {
	static final int VERSION_CODE = 2;

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences pref = app.getSharedPreferences("mp_exit", 0);
	File database = app.getDatabasePath(DBCopy.DB_NAME);

	@Test
	public void firstRunCopiesTheDatabaseStoresTheVersionAndTheIntroOpensRoom1() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

		assertTrue(database.exists());
		assertEquals(VERSION_CODE, pref.getInt(MyConfig.VALUE_VER, 0));
		assertEquals(0, pref.getInt(MyConfig.VALUE_R1, 0));

		// The timeline: at 6.2 s the text panel and the count are shown; at 27.2 s the third text
		// has faded in; at 32.2 s the count reads "3" and nothing has opened; at 36.7 s Room_1 has
		// opened and the intro is finishing.
		run(6200);
		assertEquals(1f, intro.findViewById(R.id.lotIntroText).getAlpha(), 0);
		assertTrue(intro.findViewById(R.id.txtCountTime).isShown());
		run(21000);
		assertEquals(1f, intro.findViewById(R.id.introText_3).getAlpha(), 0.01);
		run(5000);
		assertNull(opened(intro));
		assertEquals("3", ((android.widget.TextView) intro.findViewById(R.id.txtCountTime)).getText().toString());
		run(4500);
		assertEquals(Room_1.class, opened(intro));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void aNewVersionResetsTheQuestionIdsAndOverwritesTheDatabase() throws Exception {
		// Seeds a store one version behind and a three-byte file in place of the database. The
		// file makes the overwrite visible, since createDataBase(false) keeps a file that already
		// exists.
		pref.edit().putInt(MyConfig.VALUE_VER, VERSION_CODE - 1).commit();
		database.getParentFile().mkdirs();
		Files.write(database.toPath(), "old".getBytes());

		Robolectric.buildActivity(IntroActivity.class).setup();

		assertEquals(VERSION_CODE, pref.getInt(MyConfig.VALUE_VER, 0));
		// Keys and bounds are parallel arrays, and keys[i] must lie in 1..bounds[i], so the two
		// lists must stay in the same order.
		String[] keys = { MyConfig.VALUE_R1, MyConfig.VALUE_R21, MyConfig.VALUE_R22, MyConfig.VALUE_R23,
				MyConfig.VALUE_R3, MyConfig.VALUE_R41, MyConfig.VALUE_R42, MyConfig.VALUE_R43,
				MyConfig.VALUE_R44h, MyConfig.VALUE_R44p };
		int[] bounds = { MyConfig.MAX_QUEST_R1, MyConfig.MAX_QUEST_R21, MyConfig.MAX_QUEST_R22,
				MyConfig.MAX_QUEST_R23, MyConfig.MAX_QUEST_R3, MyConfig.MAX_QUEST_R41, MyConfig.MAX_QUEST_R42,
				MyConfig.MAX_QUEST_R43, MyConfig.MAX_QUEST_R44h, MyConfig.MAX_QUEST_R44p };
		for (int i = 0; i < keys.length; i++) {
			int id = pref.getInt(keys[i], 0);
			assertTrue(keys[i] + " = " + id, id >= 1 && id <= bounds[i]);
		}
		try (InputStream asset = app.getAssets().open(DBCopy.DB_NAME)) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(database.toPath()));
		}
	}

	@Test
	public void aTapOnTheCountSkipsToRoom1() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		run(6200);

		tap(intro.findViewById(R.id.txtCountTime));

		assertEquals(Room_1.class, opened(intro));
		// This runs past the 36.7 s point where the timeline would open Room_1. The single intent
		// was already taken by opened above, so any second start would show here.
		run(40000);
		assertNull("the intro's timers open nothing more", opened(intro));
	}

	@Test
	public void thePolicyLinkSendsAViewIntent() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		run(6200);

		tap(intro.findViewById(R.id.txtPolicy));

		Intent intent = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://studio.example/privacy-policy.html"), intent.getData());
	}

	@Test
	public void theTapPattern132123TurnsTestingModeOnAndAnotherDoesNot() {
		// The index digit - 1 maps the tap digits 1..3 onto the first three texts. The fourth text
		// is never tapped in either pattern.
		int[] texts = { R.id.introText_1, R.id.introText_2, R.id.introText_3, R.id.introText_4 };
		// The texts take taps from when they appear at 6 s until the first hides at 13 s.
		IntroActivity wrong = Robolectric.buildActivity(IntroActivity.class).setup().get();
		run(6500);
		for (int digit : new int[] { 1, 2, 3, 1, 2, 3 }) {
			tap(wrong.findViewById(texts[digit - 1]));
		}
		assertFalse(MyConfig.TESTING);

		// The right pattern runs on a fresh intro, so no taps from the wrong attempt come before
		// it.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		run(6500);
		for (int digit : new int[] { 1, 3, 2, 1, 2, 3 }) {
			tap(intro.findViewById(texts[digit - 1]));
		}
		assertTrue(MyConfig.TESTING);
		assertTrue(intro.soundDing.isPlaying());
	}
}

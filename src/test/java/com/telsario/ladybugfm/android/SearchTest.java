/*
 * Drives SearchActivity from Home's search icon through hot words, typed keywords and spoken
 * phrases, with ApiStandIn serving the data. Each test opens a fresh search screen with open().
 * The helpers wait on the looper until lists and result texts have been filled, and tap rows by
 * their position. Started intents are read from the shadow activity, which consumes them, so each
 * check takes the intent from the tap just before it.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.speech.util.SpeechFoeText;
import com.telsario.ladybugfm.android.activity.AnchorActivity;
import com.telsario.ladybugfm.android.activity.AnchorListActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.FMProgramListActivity;
import com.telsario.ladybugfm.android.activity.FMRadioListActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.activity.SearchActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * The rule stops every request when a test ends, so late answers cannot reach the next test.
	 */
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/** Home's search icon, then the hot words of the program tab. */
	private SearchActivity open() {
		// Both arguments are null, so Home is reached with whatever login is already saved.
		Activity home = Screens.home(null, null);
		home.findViewById(R.id.ivSearch).performClick();
		SearchActivity s = Screens.next(home);
		// The screen is returned only after the program tab's hot words have arrived.
		Screens.waitFor(() -> list(s, R.id.lvHot).getAdapter().getCount() > 0);
		return s;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Waits for a list's rows (after its header, if any) to show. */
	private static List<String> rows(Activity a, int id, int count) {
		ListView lv = list(a, id);
		// Header and footer views are subtracted so that count means data rows only. The
		// childCount condition also waits until those rows have been laid out as views, so texts
		// can read them.
		Screens.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count
				&& lv.getChildCount() >= count);
		return Screens.texts(lv);
	}

	/** Taps the shown hot word. */
	private static void tapHot(Activity a, String word) {
		ListView lv = list(a, R.id.lvHot);
		Screens.waitFor(() -> Screens.texts(lv).contains(word));
		// The position is the word's index in the list's texts, so it matches its row only while
		// each row above it shows exactly one text.
		int at = Screens.texts(lv).indexOf(word);
		lv.performItemClick(lv.getChildAt(at), at, 0);
	}

	/** Types a keyword and presses the keyboard's search key. */
	private static void type(SearchActivity s, String keyword) {
		((TextView) s.findViewById(R.id.tvResult)).setText("");
		// tvResult is emptied first, so the wait below ends only when this search has answered.
		EditText edit = s.findViewById(R.id.editSearch);
		edit.setText(keyword);
		// 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key.
		edit.onEditorAction(3);
		// An empty keyword leaves the result text empty, so there is nothing to wait for in that
		// case.
		if (keyword.length() > 0)
			Screens.waitFor(() -> ((TextView) s.findViewById(R.id.tvResult)).getText().length() > 0);
	}

	private static String result(Activity a) {
		return ((TextView) a.findViewById(R.id.tvResult)).getText().toString();
	}

	/** Hands the microphone a phrase (null: silence), taps it and waits for the outcome. */
	private static Dialog speak(SearchActivity s, String phrase) {
		SpeechFoeText.hearForTest(phrase);
		// Dialogs shown before the tap are counted, so the wait ends only when a new one appears.
		int shows = ShadowDialog.getShownDialogs().size();
		s.findViewById(R.id.ivSearch).performClick();
		Screens.waitFor(() -> ShadowDialog.getShownDialogs().size() > shows);
		// Picks the last shown dialog that has a speech status view, which skips any other dialogs
		// on screen.
		Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.tvSpeechStatus) != null).reduce((a, b) -> b).get();
		// Silence must end with the not-recognized text. A phrase ends either with the dialog
		// closed, because it was understood, or with the retry text showing.
		Screens.waitFor(() -> phrase == null ? Screens.texts(d.getWindow().getDecorView()).contains("抱歉,未识别您的语音!")
				: !d.isShowing() || Screens.texts(d.getWindow().getDecorView()).contains("再试一次"));
		return d;
	}

	private static Intent started(Activity a, Class<?> cls) {
		// Takes the intent out of the queue, so calling this twice checks two separate starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void hotWordsShowAndTappingOneSearchesIt() {
		SearchActivity s = open();
		// The program tab's hot words, in the order the list shows them.
		assertEquals(List.of("新闻", "老歌", "路况"), Screens.texts(list(s, R.id.lvHot)));
		tapHot(s, "路况");
		FMProgramListActivity programs = Screens.next(s);
		// The tapped word reaches the program list through the "search" extra.
		assertEquals("路况", programs.getIntent().getStringExtra("search"));
		assertTrue(rows(programs, R.id.lvProgram, 1).contains("路况直通车"));

		// Switching the tab changes the hot words, so tapHot waits for the radio tab's word to
		// appear.
		s.findViewById(R.id.rbRadio).performClick();
		tapHot(s, "音乐");
		FMRadioListActivity radios = Screens.next(s);
		assertTrue(rows(radios, R.id.lvRadio, 1).contains("经典音乐台"));

		s.findViewById(R.id.rbAnnouncer).performClick();
		// Waits until the list holds only the announcer word. This keeps the tap from landing on a
		// row left over from the radio tab.
		Screens.waitFor(() -> Screens.texts(list(s, R.id.lvHot)).equals(List.of("晓雯")));
		tapHot(s, "晓雯");
		AnchorListActivity anchors = Screens.next(s);
		assertTrue(rows(anchors, R.id.lvAnchor, 1).contains("晓雯"));
		ListView lv = list(anchors, R.id.lvAnchor);
		// Position 1 is the first data row, which places a header at position 0.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("1003", started(anchors, AnchorActivity.class).getStringExtra("uid"));
	}

	@Test
	public void typedSearchFillsEachTabAndRowsOpenTheirPages() {
		SearchActivity s = open();
		type(s, "都市");
		// what the stand-in holds: program 301 早安都市, one past and one live daily so far
		assertEquals("共找到2个相关节目", result(s));
		List<String> rows = rows(s, R.id.lvResult, 2);
		assertEquals(2, rows.stream().filter("早安都市"::equals).count());
		ListView lv = list(s, R.id.lvResult);
		// Children 1 and 2 are taken as the past daily row and the live daily row. Each is opened
		// through its rl view rather than by an item click.
		lv.getChildAt(1).findViewById(R.id.rl).performClick();
		// The first intent is taken before the second click, so past and live are two separate
		// starts.
		Intent past = shadowOf(s).getNextStartedActivity(), live;
		lv.getChildAt(2).findViewById(R.id.rl).performClick();
		live = shadowOf(s).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), past.getComponent().getClassName());
		assertEquals("9001", ((FmProgram) past.getSerializableExtra("fmProgram")).id);
		assertEquals(PlayActivity.class.getName(), live.getComponent().getClassName());
		// The live row passes its FmProgram under "program", while the past row uses "fmProgram".
		assertEquals("9002", ((FmProgram) live.getSerializableExtra("program")).program_daily_id);

		s.findViewById(R.id.rbRadio).performClick();
		// The keyword is kept when the tab changes. The wait ends when the result text names the
		// radio tab.
		Screens.waitFor(() -> result(s).contains("电台"));
		assertEquals("共找到1个相关电台", result(s));
		assertTrue(rows(s, R.id.lvResult, 1).contains("都市之声"));
		// lv is the same ListView as before, now showing the radio result.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("11", ((FmProgram) started(s, PlayActivity.class).getSerializableExtra("program")).radio_id);

		s.findViewById(R.id.rbAnnouncer).performClick();
		Screens.waitFor(() -> result(s).contains("主播"));
		// On the announcer tab a new keyword is typed, and type waits for its result.
		type(s, "晓");
		assertEquals("共找到1个相关主播", result(s));
		assertTrue(rows(s, R.id.lvResult, 1).contains("晓雯"));
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("1003", started(s, AnchorActivity.class).getStringExtra("uid"));
	}

	@Test
	public void spokenPhrasePicksTabAndKeywordAndSearches() {
		SearchActivity s = open();
		speak(s, "我想听新闻节目");
		// The spoken phrase is reduced to its keyword, which is written into the search box.
		assertEquals("新闻", ((EditText) s.findViewById(R.id.editSearch)).getText().toString());
		Screens.waitFor(() -> result(s).length() > 0);
		assertEquals("共找到2个相关节目", result(s));
		assertTrue(rows(s, R.id.lvResult, 2).contains("早安都市"));

		speak(s, "搜索主播晓雯");
		// A phrase that names the announcer also switches the tab.
		assertEquals(R.id.rbAnnouncer, ((RadioGroup) s.findViewById(R.id.rgSearch)).getCheckedRadioButtonId());
		Screens.waitFor(() -> result(s).contains("主播"));
		assertTrue(rows(s, R.id.lvResult, 1).contains("晓雯"));

		// Silence leaves the dialog open, showing both the no-speech status and the retry text.
		Dialog d = speak(s, null);
		assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("当前语音:您好像没有说话哦"));
		assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("再试一次"));
	}

	@Test
	public void noResultShowsTheEmptyMessage() {
		SearchActivity s = open();
		type(s, "相声");
		assertEquals("共找到0个相关节目", result(s));
		// The result adapter holds exactly two entries, both of which are counted here as not
		// being result rows.
		assertEquals(0, list(s, R.id.lvResult).getAdapter().getCount() - 2);
	}

	/** One phrase per branch of the spoken-phrase rules: the tab it picks (0: unchanged) and the keyword. */
	@Test
	public void phraseRules() {
		SearchActivity s = open();
		Object[][] cases = {
				{ "我想听晓雯主持的节目", R.id.rbAnnouncer, "晓雯" },
				{ "我想听新闻节目", R.id.rbProgram, "新闻" },
				{ "我想听音乐台", R.id.rbRadio, "音乐" },
				{ "搜索主播晓雯", R.id.rbAnnouncer, "晓雯" },
				{ "搜索晓雯主播", R.id.rbProgram, "晓雯" },
				{ "搜索电台音乐", R.id.rbRadio, "音乐" },
				{ "搜索节目路况", R.id.rbProgram, "路况" },
				{ "搜索交通台", R.id.rbRadio, "交通" },
				{ "搜索电台老歌节目", R.id.rbProgram, "老歌" },
				{ "主播老周", R.id.rbAnnouncer, "老周" },
				{ "节目都市", R.id.rbProgram, "都市" },
				{ "电台音乐", R.id.rbRadio, "音乐" },
				{ "电台都市节目", R.id.rbProgram, "都市" },
				{ "老周主播", R.id.rbProgram, "老周" },
				{ "交通台", R.id.rbRadio, "交通" },
				{ "老歌", 0, "老歌" },
		};
		RadioGroup tabs = s.findViewById(R.id.rgSearch);
		EditText edit = s.findViewById(R.id.editSearch);
		for (Object[] c : cases) {
			// The tab is read before each phrase, so a case with tab 0 expects it to stay
			// unchanged from the previous case.
			int before = tabs.getCheckedRadioButtonId();
			// A closed dialog means the phrase was understood, which the rest of the checks depend
			// on.
			assertFalse(speak(s, (String) c[0]).isShowing());
			assertEquals(c[0] + " keyword", c[2], edit.getText().toString());
			assertEquals(c[0] + " tab", (int) c[1] == 0 ? before : (int) c[1], tabs.getCheckedRadioButtonId());
		}
		// a phrase that leaves no keyword is shown as not understood
		Dialog d = speak(s, "我想听节目");
		assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("当前语音:我想听节目"));
	}

	@Test
	public void emptyKeywordShowsHotWordsAgain() {
		SearchActivity s = open();
		type(s, "都市");
		// A typed search shows the result panel in place of the hot words.
		assertTrue(s.findViewById(R.id.llResult).isShown());
		s.findViewById(R.id.rbRadio).performClick();
		// An empty keyword sends no search and does not wait for a result.
		type(s, "");
		// The radio tab was selected just before, so the radio tab's hot words come back.
		Screens.waitFor(() -> Screens.texts(list(s, R.id.lvHot)).contains("音乐"));
		assertFalse(s.findViewById(R.id.llResult).isShown());
		assertTrue(s.findViewById(R.id.llHot).isShown());
		assertEquals(ApiStandIn.arr("hotwords").size() - 1, list(s, R.id.lvHot).getAdapter().getCount());
	}
}

/*
 * Inflates the chapters overlay through ViewBinder on a ChaptersViewModel that is fed by a
 * provider written in the test. The tests then check the bindings from the outside: text and
 * visibility that follow the selected chapter, a converter registered by name, one list row per
 * item, and the command a row click runs. The time-based selection is pushed through a subject,
 * and the main looper is then idled so that work posted to it reaches the views before the
 * assertions. Chapters the user selects are collected in a list.
 */
package com.renrovo.commons.binding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovo.chapter.data.ChapterItem;
import com.renrovo.chapter.overlay.IChapterItemsProvider;
import com.renrovo.chapter.viewmodels.ChaptersViewModel;
import com.renrovo.colors.ColorsResolver;
import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.BooleanToVisibilityConverter;
import com.renrovo.commons.interactive.ViewBinder;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Subject;

import org.joda.time.Instant;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import renrovo.diva.android.presentation.R;

/** The player's chapters overlay (d3_chapters_layout) inflated by ViewBinder on a ChaptersViewModel. */
@RunWith(RobolectricTestRunner.class)
public class ViewBinderTest {

	/**
	 * Fed by select(). The view model reads it as the provider's stream of chapters selected by
	 * playback time.
	 */
	private final Subject<ChapterItem> selectedByTime = new Subject<ChapterItem>();
	/**
	 * Collects every chapter passed to selectChapter, so the click test can check exactly which
	 * item a row click chose.
	 */
	private final List<ChapterItem> selectedByUser = new ArrayList<ChapterItem>();
	private final List<ChapterItem> chapters = Arrays.asList(chapter("Kick-off"), chapter("Half time"), chapter("Final whistle"));
	private View view;

	private static ChapterItem chapter(String title) {
		// the player's colours, as ChaptersHandler gives them
		return new ChapterItem("", title, new Instant(0L), new ColorsViewModel(new ColorsResolver(new HashMap<String, String>())));
	}

	@Before
	public void inflateChapters() {
		// Pushed once, before inflate. The row-count test expects the adapter to have the three
		// chapters afterwards.
		final Subject<List<ChapterItem>> items = new Subject<List<ChapterItem>>();
		ChaptersViewModel viewModel = new ChaptersViewModel(new IChapterItemsProvider() {
			@Override public IObservable<List<ChapterItem>> onChapterItemChanges() { return items; }
			@Override public IObservable<ChapterItem> onSelectedChapterItemChanges() { return selectedByTime; }
			@Override public void selectChapter(ChapterItem item) { selectedByUser.add(item); }
		}, null);
		items.onNext(chapters);
		ViewBinder viewBinder = new ViewBinder();
		// Registered by name before inflate, so the bindings created while inflating can find it.
		// The visibility test relies on it.
		viewBinder.registerConverter("ToVisibility", new BooleanToVisibilityConverter());
		view = viewBinder.inflate(RuntimeEnvironment.getApplication(), viewModel, R.layout.d3_chapters_layout, null);
	}

	private TextView selectedTitle() {
		return (TextView) view.findViewById(R.id.chapters_selected_title);
	}

	private ListView list() {
		return (ListView) view.findViewById(R.id.chapters_list);
	}

	/**
	 * Idling the main looper runs whatever the push posted to it, so the next assertion sees the
	 * updated views.
	 */
	private void select(ChapterItem chapter) {
		selectedByTime.onNext(chapter);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void boundTextFollowsThePropertyChange() {
		select(chapters.get(1));
		assertEquals("Half time", selectedTitle().getText().toString());
	}

	@Test
	public void converterTurnsTheSelectionIntoVisibility() {
		// Before any selection the title is GONE. After one selection it is VISIBLE, which covers
		// both outcomes of the boolean-to-visibility converter.
		assertEquals(View.GONE, selectedTitle().getVisibility());
		select(chapters.get(0));
		assertEquals(View.VISIBLE, selectedTitle().getVisibility());
	}

	@Test
	public void clickOnARowRunsTheBoundCommandWithItsItem() {
		ListView list = list();
		// getView builds the row for position 2, and performItemClick passes position 2 and id 2.
		// The bound command should therefore receive the third chapter, once.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(Arrays.asList(chapters.get(2)), selectedByUser);
	}

	@Test
	public void itemTemplateMakesOneRowPerItem() {
		ListView list = list();
		// One adapter entry per chapter. Row 2 is a TextView showing the third title.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Final whistle", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
	}
}

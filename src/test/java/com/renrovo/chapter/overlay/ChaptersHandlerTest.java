/*
 * Builds a ChaptersHandler through an injector whose collaborators are proxy fakes. Its push
 * collection holds two chapters, beginning at START and FINISH, in a video that ends at END. The
 * trimmedChapters setting is pushed before the handler is created, and each test feeds the handler
 * a player position through onUpdateTimes. It then checks the title of the chapter item published
 * last and the start and end of the returned context. The untrimmed test also checks the seek that
 * choosing a chapter causes.
 */
package com.renrovo.chapter.overlay;

import static org.junit.Assert.assertEquals;

import com.renrovo.chapter.data.ChapterItem;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Disposable;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.models.Chapter;
import com.renrovo.models.DetailedChapter;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Which chapter plays at a position, and the playing window trimmed chapters give the player. */
@RunWith(RobolectricTestRunner.class)
public class ChaptersHandlerTest {

    /**
     * START is 12:00 UTC. FINISH, where the second chapter begins, is 300000 ms (five minutes)
     * later, and END, the video's end, is 600000 ms after START.
     */
    private static final Instant START = new Instant(new DateTime(2016, 8, 5, 12, 0, DateTimeZone.UTC).getMillis());
    private static final Instant FINISH = START.plus(300000);
    private static final Instant END = START.plus(600000);

    /**
     * The first argument of every seek call on any fake, in call order, shared by all fakes of the
     * test.
     */
    private final List<Object> seeks = new ArrayList<Object>();
    /**
     * Title of the last chapter item the handler published; it stays null until the first one.
     */
    private String selected;

    // an interface answering the given methods with the given values (name, value, ...), and any other with nothing
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type, final Object... answers) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method called, Object[] args) {
                // Answers are read in pairs, name then value, and an answered method returns
                // before the recording below.
                for (int i = 0; i < answers.length; i += 2)
                    if (called.getName().equals(answers[i]))
                        return answers[i + 1];
                // An unanswered seek is recorded, then falls through to the default answer.
                if (called.getName().equals("seek"))
                    seeks.add(args[0]);
                // The behaviour fake returns the context it was given, so the window the tests
                // check comes from the handler and not from the behaviour.
                if (called.getName().equals("onUpdateTimes"))
                    return args[1];
                return called.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        });
    }

    private ChaptersHandler chapters(boolean trimmed) {
        // Two chapters, in order of their begin: The start at START and The finish at FINISH.
        final List<DetailedChapter> entries = Arrays.asList(chapter("The start", START), chapter("The finish", FINISH));
        // Iterating gives the two chapters, while subscribing sends a single reset event at once
        // and returns a Disposable. No other event is ever sent.
        IPushCollection<DetailedChapter> collection = new IPushCollection<DetailedChapter>() {
            public Iterator<DetailedChapter> iterator() { return entries.iterator(); }
            public IDisposable subscribe(IObserver<CollectionEvent<DetailedChapter>> observer) {
                observer.onNext(CollectionEvent.<DetailedChapter>reset());
                return new Disposable();
            }
            public void dispose() { }
        };
        ISettingsProvider settings = new SettingsProvider(RuntimeEnvironment.getApplication());
        DivaCoreSettings core = settings.pull(DivaCoreSettings.class);
        // The setting is pushed before getInstance builds the handler, and it is the only
        // difference between the two tests' setups.
        core.trimmedChapters = trimmed;
        settings.push(core);
        IInjector injector = new Injector();
        injector.bind(ILogger.class).to(NullLogger.instance).asSingleton();
        injector.bind(ModuleChaptersConfig.class).to(new ModuleChaptersConfig("chapters_collection", 0, "TimelineChapters", "")).asSingleton();
        // The anonymous TN subclasses keep the generic type, so the selector and the control are
        // bound under their Instant-parameterised types. The selector hands out a behaviour fake
        // that answers only through the defaults above.
        injector.bind(new TN<IDivaPlayerBehaviorSelector<Instant>>() {}).to(fake(IDivaPlayerBehaviorSelector.class, "getBehavior", fake(IDivaPlayerBehavior.class))).asSingleton();
        // getCollection returns the two-chapter collection for any name asked.
        injector.bind(IPushEngineProxy.class).to(fake(IPushEngineProxy.class, "getCollection", collection)).asSingleton();
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        injector.bind(IColorsManager.class).to(fake(IColorsManager.class)).asSingleton();
        injector.bind(new TN<IDivaPlayerControl<Instant>>() {}).to(fake(IDivaPlayerControl.class, "getPlayerStatus", PlayerStatus.Playing)).asSingleton();
        ChaptersHandler handler = injector.getInstance(ChaptersHandler.class);
        // The handler is asked for its behaviour once, with a blank VideoData, before any position
        // is fed in.
        handler.getBehavior(new VideoData());
        handler.onSelectedChapterItemChanges().subscribe(new Observer<ChapterItem>() {
            @Override
            public void onNext(ChapterItem item) {
                selected = item.getTitle();
            }
        });
        return handler;
    }

    private static DetailedChapter chapter(String title, Instant begin) {
        Chapter body = new Chapter();
        body.Title = title;
        // The title is passed twice, as the first argument and as the body's Title. The begin is
        // converted to a DateTime.
        return new DetailedChapter(title, begin.toDateTime(), "", body);
    }

    @SuppressWarnings("unchecked")
    private DivaPlayerContext<Instant> at(ChaptersHandler handler, long millis) {
        // The context is built from START, the current position START + millis, END, and then
        // START and END again. Its third argument is null.
        return handler.onUpdateTimes(fake(IDivaPlayerControl.class, "getPlayerStatus", PlayerStatus.Playing),
                new DivaPlayerContext<Instant>(START, START.plus(millis), END, START, END), null);
    }

    @Test
    public void aTrimmedChapterPlaysFromItsBeginToTheNextOne() {
        ChaptersHandler handler = chapters(true);
        // At 120000 ms the position lies before FINISH, so The start plays. Trimmed, the window
        // runs from START to FINISH.
        DivaPlayerContext<Instant> window = at(handler, 120000);
        assertEquals("The start", selected);
        assertEquals(START, window.getStartPosition());
        assertEquals(FINISH, window.getEndPosition());
        // At 360000 ms the position lies past FINISH, so The finish plays and the window becomes
        // FINISH to END.
        window = at(handler, 360000);
        assertEquals("The finish", selected);
        assertEquals(FINISH, window.getStartPosition());
        assertEquals(END, window.getEndPosition());
    }

    @Test
    public void seekableChaptersLeaveTheWholeVideoAndAChosenOneIsSoughtTo() {
        ChaptersHandler handler = chapters(false);
        // Untrimmed, the same position still selects The finish, but the window keeps the whole
        // video, START to END.
        DivaPlayerContext<Instant> window = at(handler, 360000);
        assertEquals("The finish", selected);
        assertEquals(START, window.getStartPosition());
        assertEquals(END, window.getEndPosition());
        // Choosing The start leads to exactly one seek, to its begin, START.
        handler.selectChapter(new ChapterItem("", "The start", START, null));
        assertEquals(Arrays.<Object>asList(START), seeks);
    }
}

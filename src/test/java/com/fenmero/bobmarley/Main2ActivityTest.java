/*
 * Robolectric tests drive Main2Activity through its list, buttons, seek bar, menu, audio-focus
 * listener and timers, and check the player state it keeps in static fields, the notifications it
 * posts and the intents it starts. setUp fixes every track's length and clears the static fields
 * so tests run in any order. Helpers build a resumed activity, tap list rows, advance the main
 * looper's clock, and read back the play icon and the current track. Timed behaviour such as
 * auto-advance and the rating popup is driven by idling the looper, and only the seek-bar test
 * sleeps, because its updates come from a background thread.
 */
package com.fenmero.bobmarley;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Track length in ms reported for every source; with a 5500 ms position it leaves 24500 ms,
     * which the drag test expects to read as - 0:24.
     */
    private static final int DURATION = 30000;
    /**
     * Store listing the rating and share tests compare their started intents against.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.fenmero.bobmarley";

    @Before
    public void setUp() {
        // Stands for the device's decoder: every track lasts DURATION ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // The player state is static and would otherwise carry over from the previous test.
        Main2Activity.mp1 = null;
        Main2Activity.ratingFlag = 0;
        Main2Activity.songName1 = "";
        Main2Activity.idsong = 0;
    }

    /**
     * setup() runs create, start, resume and visible, so views, adapter and menu are ready; the
     * activity is never destroyed, so its delayed tasks stay queued on the main looper for later
     * idle calls.
     */
    private static Main2Activity player() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /**
     * Inflates the row from the adapter and passes the position as both position and id, so the
     * activity's item-click listener runs at once, as on a real tap.
     */
    private static void tapRow(Main2Activity a, int position) {
        ListView ls = a.findViewById(R.id.ls_song);
        ls.performItemClick(ls.getAdapter().getView(position, null, ls), position, position);
    }

    /**
     * Moves the paused main looper's clock forward by d and runs each posted or delayed task that
     * comes due, which is how track completion and popup timers fire without real waiting.
     */
    private static void idle(Duration d) {
        shadowOf(getMainLooper()).idleFor(d);
    }

    /**
     * Network state set here before player() is built is what the activity's start-up check sees.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Threads running one of Main2Activity's runnables, which only the seek bar's polling does off the main thread. */
    private static long pollers() {
        // The trailing $ matches only Main2Activity's inner and anonymous classes, not the
        // activity itself.
        String prefix = Main2Activity.class.getName() + "$";
        // Each thread counts once however many matching frames its stack holds.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(prefix) && f.getMethodName().equals("run"))).count();
    }

    /**
     * Returns the resource id the play button's drawable was made from, so play and pause icons
     * compare as R.drawable ids.
     */
    private static int icon(Main2Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Player, source and title are checked together, so a test fails if any one of them is left on
     * another track.
     */
    private static void assertPlaying(Main2Activity a, int track) {
        assertTrue(Main2Activity.mp1.isPlaying());
        assertEquals(a.tracks[track], shadowOf(Main2Activity.mp1).getSourceResId());
        assertEquals(a.SongsTitle[track], ((TextView) a.findViewById(R.id.textView)).getText().toString());
    }

    /**
     * Twelve rows, and each row's textView33 shows SongsTitle at the same index; null convertView
     * makes every row inflate fresh.
     */
    @Test
    public void listShowsTheTwelveTitlesInOrder() {
        Main2Activity a = player();
        ListView ls = a.findViewById(R.id.ls_song);
        assertEquals(12, ls.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            TextView row = ls.getAdapter().getView(i, null, ls).findViewById(R.id.textView33);
            assertEquals(a.SongsTitle[i], row.getText().toString());
        }
    }

    @Test
    public void tappedRowPlaysItsTrack() {
        Main2Activity a = player();
        tapRow(a, 4);
        assertPlaying(a, 4);
        assertEquals(R.drawable.ic_pause_circle_outline_white_48dp, icon(a));
        // The seek bar's maximum is the track length in ms, here 30000.
        assertEquals(DURATION, ((SeekBar) a.findViewById(R.id.seekBar1)).getMax());
    }

    @Test
    public void playStartsTrackZeroThenPausesAndResumes() {
        Main2Activity a = player();
        a.findViewById(R.id.play).performClick();
        assertPlaying(a, 0);
        a.findViewById(R.id.play).performClick();
        assertFalse(Main2Activity.mp1.isPlaying());
        assertEquals(R.drawable.ic_play_circle_outline_white_48dp, icon(a));
        a.findViewById(R.id.play).performClick();
        assertPlaying(a, 0);
        assertEquals(R.drawable.ic_pause_circle_outline_white_48dp, icon(a));
    }

    /**
     * From row 10: next gives 11, next wraps to 0, previous wraps back to 11, previous gives 10.
     */
    @Test
    public void nextAndPreviousStepAndWrap() {
        Main2Activity a = player();
        tapRow(a, 10);
        a.findViewById(R.id.btnnext1).performClick();
        assertPlaying(a, 11);
        a.findViewById(R.id.btnnext1).performClick();
        assertPlaying(a, 0);
        a.findViewById(R.id.btnPrevious).performClick();
        assertPlaying(a, 11);
        a.findViewById(R.id.btnPrevious).performClick();
        assertPlaying(a, 10);
    }

    @Test
    public void albumPlaysOnAndStopsAfterTheLastTrack() {
        Main2Activity a = player();
        tapRow(a, 10);
        // The extra 10 ms makes sure the completion at exactly 30000 ms has fired; track 11 then
        // starts.
        idle(Duration.ofMillis(DURATION + 10));
        assertPlaying(a, 11);
        idle(Duration.ofMillis(DURATION + 10));
        // After the last track nothing follows: the player stops but still holds track 11's
        // source.
        assertFalse(Main2Activity.mp1.isPlaying());
        assertEquals(a.tracks[11], shadowOf(Main2Activity.mp1).getSourceResId());
        // Previous steps back from the track that auto-advance reached.
        a.findViewById(R.id.btnPrevious).performClick();
        assertPlaying(a, 10);
    }

    @Test
    public void dragSeeksAndLabelsShowTheTimes() throws InterruptedException {
        Main2Activity a = player();
        tapRow(a, 0);
        SeekBar bar = a.findViewById(R.id.seekBar1);
        // fromUser true is how a drag reaches the listener, seeking to 5500 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5500, true);
        TextView elapsed = a.findViewById(R.id.elapsedTimeLabel);
        // The position (5500 ms, plus what has played since) arrives from the polling thread each second.
        for (int i = 0; i < 30 && !elapsed.getText().toString().equals("0:05"); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("0:05", elapsed.getText().toString());
        assertEquals("- 0:24", ((TextView) a.findViewById(R.id.remainingTimeLabel)).getText().toString());

        // Each track change restarts the polling; only the newest thread keeps running.
        a.findViewById(R.id.btnnext1).performClick();
        a.findViewById(R.id.btnnext1).performClick();
        // Gives superseded polling threads up to 2 s to exit after the two track changes.
        for (int i = 0; i < 20 && pollers() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, pollers());
    }

    /**
     * Tapping row 5 must post both notifications titled with that song, each reopening the player.
     */
    @Test
    public void everyTrackChangePostsBothNotificationsOpeningThePlayer() {
        Main2Activity a = player();
        tapRow(a, 5);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification open = shadowOf(nm).getNotification(NotificationGenerator.NOTIFICATION_ID_OPEN_ACTIVITY);
        Notification big = shadowOf(nm).getNotification(NotificationGenerator.NOTIFICATION_ID_CUSTOM_BIG);
        assertEquals(a.SongsTitle[5], open.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The custom big view is inflated into a throwaway FrameLayout just to read its title
        // text.
        TextView bigTitle = big.bigContentView.apply(a, new FrameLayout(a)).findViewById(R.id.notification_title);
        assertEquals(a.SongsTitle[5], bigTitle.getText().toString());
        for (Notification n : new Notification[] {open, big}) {
            assertEquals(Main2Activity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    /**
     * Transient loss pauses and gain resumes; after the user pauses, a loss and a gain must leave
     * it paused.
     */
    @Test
    public void focusLossPausesAndRegainResumesOnlyWhatItPaused() {
        Main2Activity a = player();
        tapRow(a, 0);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The listener handed to the most recent focus request, called directly to act as the
        // system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(Main2Activity.mp1.isPlaying());
        assertEquals(R.drawable.ic_play_circle_outline_white_48dp, icon(a));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlaying(a, 0);

        a.findViewById(R.id.play).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(Main2Activity.mp1.isPlaying());
    }

    /**
     * After 60 s the popup shows; dbtn1 dismisses it, stores 2 under key MyPrefsFile in the file
     * of the same name and opens the store listing.
     */
    @Test
    public void ratingStoresTwoOpensTheStoreAndEndsThePopup() {
        Main2Activity a = player();
        idle(Duration.ofSeconds(60));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.dbtn1).performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, a.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("MyPrefsFile", 0));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        idle(Duration.ofMinutes(20));
        // No new dialog was created in 20 more minutes: the latest is still the first.
        assertSame(popup, ShadowDialog.getLatestDialog());

        // A fresh activity with the flag cleared still shows nothing in 11 minutes, so the stored
        // 2 alone keeps the popup away.
        Main2Activity.ratingFlag = 0; // a later start begins with the static flag cleared
        player();
        idle(Duration.ofMinutes(11));
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    /**
     * clos dismisses without storing or opening anything; 540 s later, 600 s after start, a new
     * popup appears, and dbtn2 dismisses it.
     */
    @Test
    public void closingThePopupOnlyDismissesItAndItReturnsAfterTenMinutes() {
        Main2Activity a = player();
        idle(Duration.ofSeconds(60));
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.clos).performClick();
        assertFalse(first.isShowing());
        assertFalse(a.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).contains("MyPrefsFile"));
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(Duration.ofSeconds(540));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        second.findViewById(R.id.dbtn2).performClick();
        assertFalse(second.isShowing());
    }

    /**
     * recreate destroys the first instance and makes a second; one dialog after 60 s means the
     * first instance's timer ended with it, and after destroy 11 minutes bring none.
     */
    @Test
    public void popupTimersEndWithTheActivity() {
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        c.recreate();
        idle(Duration.ofSeconds(60));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        c.destroy();
        idle(Duration.ofMinutes(11));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void wifiWithoutMobileNetworkCountsAsOnline() {
        ConnectivityManager cm = connectivity();
        // Mobile info is null and wifi connected: the check must handle the missing entry and
        // treat wifi alone as online.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player();
        idle(Duration.ofSeconds(60));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Both networks disconnected: a no internet toast at start and no popup within 11 minutes.
     */
    @Test
    public void offlineToastsAndShowsNoPopup() {
        ConnectivityManager cm = connectivity();
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        player();
        assertEquals("no internet", ShadowToast.getTextOfLatestToast());
        idle(Duration.ofMinutes(11));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Share wraps a plain-text ACTION_SEND, whose text ends with the store link, in a chooser.
     */
    @Test
    public void shareOffersTheStoreLinkAsText() {
        Main2Activity a = player();
        shadowOf(a).clickMenuItem(R.id.item0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    /**
     * item2 starts Main3Activity; built from that intent, it shows R.string.about in R.id.about.
     */
    @Test
    public void aboutItemOpensTheSecondScreen() {
        Main2Activity a = player();
        shadowOf(a).clickMenuItem(R.id.item2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), next.getComponent().getClassName());
        Main3Activity about = Robolectric.buildActivity(Main3Activity.class, next).setup().get();
        assertEquals(about.getString(R.string.about),
                ((TextView) about.findViewById(R.id.about)).getText().toString());
    }

    /**
     * Back starts MainActivity with CLEAR_TOP while playback goes on; a new instance finds track 3
     * still playing, shows its title and pause icon, and next moves on to 4.
     */
    @Test
    public void backKeepsPlayingAndReturningShowsTheCurrentTrack() {
        Main2Activity a = player();
        tapRow(a, 3);
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(Main2Activity.mp1.isPlaying());

        Main2Activity again = player();
        assertPlaying(again, 3);
        assertEquals(R.drawable.ic_pause_circle_outline_white_48dp, icon(again));
        again.findViewById(R.id.btnnext1).performClick();
        assertPlaying(again, 4);
    }
}

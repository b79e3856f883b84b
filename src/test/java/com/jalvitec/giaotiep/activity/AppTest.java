/*
 * Robolectric tests that drive the real activities through their intents, list rows, menus and
 * buttons. Each test first deletes the app's database file, so it starts from the contents of the
 * asset and favorite changes do not carry over between tests. The helpers open a phrase list with
 * the same extras MainActivity sends, read the Chinese text of the shown items, and idle the main
 * looper before finding a row view, so that queued layout and redraws have finished.
 */
package com.jalvitec.giaotiep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.jalvitec.giaotiep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdPreferences;
import unnamed.Phrase;
import unnamed.PhraseDatabase;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The app's private database location for this package; both the tests and the database rules
     * below check its presence.
     */
    static final File DATABASE = new File("/data/data/com.jalvitec.giaotiep/databases/learnchinese.dat");
    Application application;

    @Before
    public void freshInstall() {
        // Creates the parent folder in case it does not exist yet, so the delete below leaves the
        // rest of the path in place.
        DATABASE.getParentFile().mkdirs();
        DATABASE.delete();
        application = RuntimeEnvironment.getApplication();
        // Every media source is given a length of 500 ms and no preparation delay, so prepare
        // finishes at once and playback ends once the looper runs past half a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    ViActivity open(String name, int category) {
        Intent intent = new Intent(application, ViActivity.class).putExtra("NAME_ITEM", name).putExtra("ID_CATEGORY", category);
        // setup runs the activity through create, start and resume, so its list and adapter are
        // ready when it is returned.
        return Robolectric.buildActivity(ViActivity.class, intent).setup().get();
    }

    static List<String> chinese(ViActivity activity) {
        List<String> list = new ArrayList<>();
        // Reads adapter.items, so the result reflects the current search filter.
        for (Phrase phrase : activity.adapter.items) list.add(phrase.chinese);
        return list;
    }

    static View row(ViActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts visible children, so it matches the list position only while the list
        // is scrolled to the top, which holds for these short lists.
        return activity.listView.getChildAt(position);
    }

    static void tap(ViActivity activity, int position) {
        activity.listView.performItemClick(row(activity, position), position, 0);
    }

    static boolean barShown(ViActivity activity, int position) {
        return row(activity, position).findViewById(R.id.layout_Hide).getVisibility() == View.VISIBLE;
    }

    void chooseCopy(int position) {
        // Takes the most recent popup shown in the application. Its content is the copy menu. In
        // the checks below, entry 0 copies the Chinese, 1 the pinyin, 2 the Vietnamese and 3 all
        // three together.
        ListView menu = (ListView) shadowOf(application).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, 0);
    }

    static String clipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip, which is where the copy menu puts
        // its text.
        return clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void categoryListShowsItsDecryptedPhrasesUnderItsName() {
        ViActivity activity = open("Chào hỏi", 1);
        assertTrue(DATABASE.exists());
        assertEquals("Chào hỏi", activity.getSupportActionBar().getTitle());
        // Category 1 has exactly these three phrases, in this order, with Chinese and pinyin
        // already decrypted.
        assertEquals(List.of("你好", "谢谢", "再见"), chinese(activity));
        View first = row(activity, 0);
        assertEquals("nǐ hǎo", ((TextView) first.findViewById(R.id.txtPinyin)).getText().toString());
        assertEquals("xin chào", ((TextView) first.findViewById(R.id.txtVietnamese)).getText().toString());
    }

    @Test
    public void favoritesListShowsOnlyFavorites() {
        assertEquals(List.of("你好", "多少钱？", "好吃"), chinese(open("Yêu thích", 98)));
    }

    @Test
    public void allListShowsEveryPhrase() {
        // Id 99 is not a category in the table; it lists all nine phrases across the three
        // categories.
        assertEquals(9, open("Tất cả", 99).adapter.getCount());
    }

    @Test
    public void tapShowsBarPlaysAndMarksOnlyThatPhrase() {
        ViActivity activity = open("Mua sắm", 2);
        tap(activity, 0);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(barShown(activity, 0));
        // Tapping another row moves the playing flag there and clears it on the first row, so only
        // one row shows its bar.
        tap(activity, 1);
        assertTrue(barShown(activity, 1));
        assertFalse(barShown(activity, 0));
        assertFalse(activity.adapter.items.get(0).playing);
        assertTrue(activity.adapter.items.get(1).playing);
        // Playback is stopped by hand before the repeat tap, and the test checks that it is still
        // stopped after the bar closes.
        activity.mediaPlayer.stop();
        tap(activity, 1);
        assertFalse(barShown(activity, 1));
        assertFalse(activity.adapter.items.get(1).playing);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void soundButtonReplaysAndShowsPlayingUntilDone() {
        ViActivity activity = open("Chào hỏi", 1);
        tap(activity, 0);
        // Lets the first playback (500 ms) finish before the sound button starts it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sound = row(activity, 0).findViewById(R.id.imgSound);
        sound.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        // While playing, the sound button's background is the play icon. One more second passes
        // the 500 ms length, and it returns to the volume icon.
        assertEquals(R.drawable.ic_volume_play, shadowOf(sound.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_volume2, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void copyMenuCopiesFromLongPressAndFromCopyButton() {
        ViActivity activity = open("Chào hỏi", 1);
        // Calls the long-press listener directly. This opens the same copy menu as the copy button
        // on a row that is showing its bar.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, row(activity, 0), 0, 0);
        chooseCopy(3);
        assertEquals("你好 (nǐ hǎo)=> xin chào", clipboard(activity));
        assertEquals("Copy \"你好 (nǐ hǎo)=> xin chào\"", ShadowToast.getTextOfLatestToast());
        tap(activity, 1);
        row(activity, 1).findViewById(R.id.imgCopy).performClick();
        chooseCopy(2);
        assertEquals("cảm ơn", clipboard(activity));
        // A long press on row 0 followed by the copy button on row 1 copies row 1's Chinese, so
        // the menu acts on the phrase that opened it most recently.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, row(activity, 0), 0, 0);
        row(activity, 1).findViewById(R.id.imgCopy).performClick();
        chooseCopy(0);
        assertEquals("谢谢", clipboard(activity));
    }

    @Test
    public void searchFiltersCaseInsensitivelyAndRowsActOnTheFilteredList() {
        ViActivity activity = open("Tất cả", 99);
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.mnSearch).getActionView();
        // An upper-case query still finds the two phrases whose Vietnamese contains the word in
        // lower case.
        searchView.setQuery("TIỀN", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("多少钱？", "买单"), chinese(activity));
        // Position 1 here is the second filtered phrase, so taps and the copy button act on items
        // rather than on the full list.
        tap(activity, 1);
        assertTrue(activity.adapter.items.get(1).playing);
        row(activity, 1).findViewById(R.id.imgCopy).performClick();
        chooseCopy(1);
        assertEquals("mǎidān", clipboard(activity));
        // Pinyin with tone marks is matched as well, which gives the two phrases containing hǎo.
        searchView.setQuery("hǎo", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("你好", "好吃"), chinese(activity));
    }

    @Test
    public void recorderOpensWithTappedPhraseRecordsAndPlaysBack() {
        ViActivity list = open("Chào hỏi", 1);
        tap(list, 2);
        // The record button of the playing row opens RecoderActivity carrying that row's phrase.
        row(list, 2).findViewById(R.id.imgRecoder).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RecoderActivity.class.getName(), intent.getComponent().getClassName());
        RecoderActivity activity = Robolectric.buildActivity(RecoderActivity.class, intent).setup().get();
        assertEquals("再见", ((TextView) activity.findViewById(R.id.txtChinese)).getText().toString());
        assertEquals("tạm biệt", ((TextView) activity.findViewById(R.id.txtVietnamese)).getText().toString());

        View record = activity.findViewById(R.id.btnRecord);
        View play = activity.findViewById(R.id.btnPlay);
        play.performClick();
        assertEquals(activity.getString(R.string.no_recording), ShadowToast.getTextOfLatestToast());
        assertNull(activity.mediaPlayer);
        // Without the permission, a press only requests it and creates no recorder.
        record.performClick();
        assertNull(activity.mediaRecorder);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // After the grant, the first press starts a recorder and the second stops and releases it.
        record.performClick();
        assertTrue(activity.mediaRecorder != null);
        record.performClick();
        assertNull(activity.mediaRecorder);
        // The media info set up before each test answers for any source, so the recorded cache
        // file plays.
        play.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void backFinishesWithSlideAnimations() {
        ViActivity activity = open("Chào hỏi", 1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Going back from a list sets left-to-right as the enter animation and right-to-left as
        // the exit animation.
        assertEquals(R.anim.trans_left_to_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.trans_right_to_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void adShowsUntilRemoveAdsIsPurchased() {
        // With no stored key the ad is visible. commit writes the value before returning, so the
        // next opened list reads it and hides the ad.
        assertEquals(View.VISIBLE, open("Chào hỏi", 1).adView.getVisibility());
        application.getSharedPreferences(AdPreferences.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(AdPreferences.REMOVE_ADS, true).commit();
        assertEquals(View.GONE, open("Chào hỏi", 1).adView.getVisibility());
    }

    @Test
    public void starAddsToAndRemovesFromFavorites() {
        ViActivity activity = open("Mua sắm", 2);
        // Row 1 of category 2 is 太贵了. Each star press changes the database, and a freshly opened
        // favorites list reads the new state from there.
        row(activity, 1).findViewById(R.id.imgFavorite).performClick();
        assertTrue(chinese(open("Yêu thích", 98)).contains("太贵了"));
        row(activity, 1).findViewById(R.id.imgFavorite).performClick();
        assertFalse(chinese(open("Yêu thích", 98)).contains("太贵了"));
    }

    @Test
    public void databaseRules() {
        PhraseDatabase phraseDatabase = new PhraseDatabase(application);
        // The file was deleted before the test, and the checks expect false on the first call and
        // true on the next.
        assertFalse(phraseDatabase.checkDatabase());
        assertTrue(phraseDatabase.checkDatabase());
        // decrypt returns null for this input instead of throwing.
        assertNull(phraseDatabase.decrypt("AAAA"));
        // An unknown sound name gives 0 rather than a resource id.
        assertEquals(0, phraseDatabase.getRawResourceId("no_such_sound", application));
        assertFalse(phraseDatabase.isFavorite(1000));
        // An id with no phrase row is not a favorite, and setting it reports false.
        assertFalse(phraseDatabase.setFavorite(1000, 1));
    }

    /** The start command (README): prints what the launcher and the list it opens show. */
    @Test
    public void start() throws ClassNotFoundException {
        // Finds the launcher activity through the package manager instead of naming it; the cast
        // below then shows it is MainActivity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        ResolveInfo launcher = application.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity start = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        ListView categories = start.findViewById(R.id.lvCategory);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + start.getTitle());
        for (int i = 0; i < categories.getCount(); i++) System.out.println(categories.getItemAtPosition(i));
        // The three table categories come in id order, followed by the two fixed entries taken
        // from string resources.
        assertEquals(List.of("Chào hỏi", "Mua sắm", "Ăn uống", "Yêu thích", "Tất cả câu"),
                ((MainActivity) start).names);
        // Tapping the first category sends its name and id 1, which opens the same three phrases
        // that open("Chào hỏi", 1) shows.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Intent intent = shadowOf(start).getNextStartedActivity();
        ViActivity list = Robolectric.buildActivity(ViActivity.class, intent).setup().get();
        System.out.println("== " + list.getSupportActionBar().getTitle());
        for (Phrase phrase : list.adapter.items) System.out.println(phrase.chinese + " (" + phrase.pinyin + ") " + phrase.vietnamese);
        assertEquals(List.of("你好", "谢谢", "再见"), chinese(list));
    }
}

/*
 * Shows one category of phrases as a list, read from the SQLite database that AssetDatabaseHelper
 * copies from assets when it is missing. onCreate picks the rows from the ID_CATEGORY extra, wraps
 * them in a PhraseAdapter, and wires the click, long-click and search handlers. Tapping a row
 * toggles its hidden button panel and plays the phrase sound through the single shared
 * mediaPlayer. A long press or the copy button opens a popup menu whose handler copies text to the
 * clipboard. selectedPosition carries the row index from whatever opened the popup to
 * popupMenuListener, and the search box filters the adapter as the text changes.
 */
package com.jalvitec.giaotiep.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalvitec.giaotiep.R;

import java.util.ArrayList;

import unnamed.AdPreferences;
import unnamed.AssetDatabaseHelper;
import unnamed.Phrase;
import unnamed.PhraseAdapter;
import unnamed.PhraseDatabase;

public class ViActivity extends AppCompatActivity {

    public ListView listView;
    /**
     * Rows loaded in onCreate and handed to the adapter; later lookups go through adapter.items
     * instead.
     */
    public ArrayList<Phrase> phrases;
    public PhraseAdapter adapter;
    /**
     * Only one player is held at a time: each new playback stops and releases the previous one
     * first, and onDestroy releases the last one.
     */
    public MediaPlayer mediaPlayer;
    public AdView adView;
    // Position of the last clicked or long-clicked item
    public int selectedPosition;


    @Override
    public void onPause() {
        // adView stays null until the end of onCreate, hence the null check before pausing the
        // banner.
        if (adView != null) adView.pause();


        super.onPause();
    }

    @Override
    public void onDestroy() {

        if (adView != null) adView.destroy();
        // Releasing frees the player's native resources; setting the field to null marks that no
        // player is held.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }


    @Override
    public void onResume() {

        if (adView != null) adView.resume();


        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vi);
        AssetDatabaseHelper assetDatabaseHelper = new AssetDatabaseHelper(this);
        // Must run before any PhraseDatabase query: when the database file is missing it copies
        // the bundled one from assets into the app's databases folder.
        assetDatabaseHelper.checkDatabase();
        listView = findViewById(R.id.lvData);

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry NAME_ITEM and ID_CATEGORY extras; NAME_ITEM becomes the
        // action bar title.
        String name_item = bundle.getString("NAME_ITEM");
        final int id_category = getIntent().getExtras().getInt("ID_CATEGORY");
        getSupportActionBar().setTitle(name_item);

        PhraseDatabase phraseDatabase = new PhraseDatabase(this);

        // Category 98 lists rows with favorite = 1, and 99 lists every row; any other value is
        // passed to getPhrasesByCategory as a category_id.
        if (id_category == 98) {
            //favorite
            phrases = new ArrayList<>();
            try {
                phraseDatabase.openDatabase();
                Cursor cursor = phraseDatabase.database.rawQuery("select * from phrase where favorite = 1", null);
                while (cursor.moveToNext()) {

                    // Columns map by position: 2 and 3 are stored encrypted and go through
                    // decrypt, 5 is a raw resource name resolved to an id (0 if absent), 4 is the
                    // column isFavorite reads, and every row starts with playing false.
                    phrases.add(new Phrase(cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(6),
                            phraseDatabase.decrypt(cursor.getString(2)),
                            phraseDatabase.decrypt(cursor.getString(3)),
                            cursor.getString(7),
                            phraseDatabase.getRawResourceId(cursor.getString(5), this),
                            false,
                            cursor.getInt(4)));
                }
                cursor.close();
            } catch (SQLException e) {
                // A query error is only logged, so the list keeps whatever rows were read before
                // it.
                e.printStackTrace();
            } finally {
                // Closing in finally releases the database even when the query fails; each
                // PhraseDatabase method opens and closes it again on its own.
                phraseDatabase.close();
            }

        } else if (id_category == 99) {

            phrases = new ArrayList<>();
            try {
                phraseDatabase.openDatabase();
                // Same row mapping as the favorites branch, without a filter.
                Cursor cursor = phraseDatabase.database.rawQuery("select * from phrase", null);
                while (cursor.moveToNext()) {
                    phrases.add(new Phrase(cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(6),
                            phraseDatabase.decrypt(cursor.getString(2)),
                            phraseDatabase.decrypt(cursor.getString(3)),
                            cursor.getString(7),
                            phraseDatabase.getRawResourceId(cursor.getString(5), this),
                            false,
                            cursor.getInt(4)));
                }
                cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {

                phraseDatabase.close();
            }
        } else {

            phrases = phraseDatabase.getPhrasesByCategory(this, id_category);
        }
        adapter = new PhraseAdapter(phrases, this);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        // Both listeners are fields initialised when the activity is constructed, so they already
        // exist when onCreate attaches them here.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        adView = findViewById(R.id.adView);
        // The ad is always requested, but the banner is made visible only when
        // AdPreferences.shouldShowAds allows it; otherwise it keeps the visibility set by the
        // layout.
        adView.loadAd(new AdRequest.Builder().build());
        if (AdPreferences.shouldShowAds(this)) adView.setVisibility(View.VISIBLE);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, long l) {

            // The popup menu listener only receives the menu item, so it reads the phrase position
            // from here, or from the copy button that opens the menu.
            selectedPosition = i;
            // Position i indexes adapter.items rather than phrases, so the lookup follows the list
            // the adapter currently holds.
            final Phrase phrase = adapter.items.get(i);


            final RelativeLayout layoutHide = view.findViewById(R.id.layout_Hide);

            final ImageButton imgSound = view.findViewById(R.id.imgSound);
            final ImageButton imgCopy = view.findViewById(R.id.imgCopy);
            final ImageButton imgRecorder = view.findViewById(R.id.imgRecoder);

            // Each tap flips the row's hidden panel between GONE and VISIBLE.
            if (layoutHide.getVisibility() == View.GONE) {
                layoutHide.setVisibility(View.VISIBLE);

            } else {
                layoutHide.setVisibility(View.GONE);

            }
            // Button listeners are set again on every tap, replacing the previous ones, so each
            // captures the phrase and position of the latest tap on that row.
            imgRecorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ITEM_NOW", phrase);

                    Intent intent = new Intent(getApplicationContext(), RecoderActivity.class);
                    intent.putExtra("BUNDLE", bundle);
                    ViActivity.this.startActivity(intent);
                }
            });
            imgSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Manual replay through the sound button: it restarts playback even if the row
                    // is already marked playing, and it leaves every playing flag as it is.
                    if (ViActivity.this.mediaPlayer != null) {
                        ViActivity.this.mediaPlayer.stop();
                        ViActivity.this.mediaPlayer.release();
                        ViActivity.this.mediaPlayer = null;
                    }
                    ViActivity.this.mediaPlayer = MediaPlayer.create(ViActivity.this.getApplicationContext(), phrase.soundResId);
                    ViActivity.this.mediaPlayer.start();
                    // The icon shows the playing state until the completion listener restores the
                    // idle icon.
                    imgSound.setBackgroundResource(R.drawable.ic_volume_play);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            imgSound.setBackgroundResource(R.drawable.ic_volume2);
                        }
                    });
                }
            });
            imgCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {

                    // Set again here because another row may have been tapped or long-pressed
                    // since this listener was attached; the popup anchors to the row view, not to
                    // the button.
                    selectedPosition = i;
                    showCopyMenu(ViActivity.this, view);
                }
            });

            // playing toggles on each tap: the first tap on a row starts its sound and clears the
            // flag on all other rows. A second tap only sets the flag back to false without
            // stopping the sound, so a third tap plays it again.
            if (!phrase.playing) {

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = MediaPlayer.create(getApplicationContext(), phrase.soundResId);
                mediaPlayer.start();
                imgSound.setBackgroundResource(R.drawable.ic_volume_play);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        imgSound.setBackgroundResource(R.drawable.ic_volume2);
                    }
                });
                phrase.playing = true;
                //reset the playing flag of the other items
                ArrayList<Phrase> phraseList = adapter.items;

                // For example, tapping row 2 after row 0 leaves only row 2 marked, so a later tap
                // on row 0 plays its sound again instead of just clearing its flag.
                for (int j = 0; j < phraseList.size(); j++) {
                    if (j != i) {
                        phraseList.get(j).playing = false;
                    }
                }

            } else {
                phrase.playing = false;
            }

            // Tells the list to rebind its rows after the flags change.
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Returning true consumes the long press, so no item click follows it.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectedPosition = i;

            showCopyMenu(ViActivity.this, view);
            return true;
        }
    };
    public PopupMenu.OnMenuItemClickListener popupMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Relies on selectedPosition from the copy button or long press that opened this menu.
            final Phrase phrase = adapter.items.get(selectedPosition);

            // Each copy option returns true to mark the click as handled; an unknown id falls
            // through to false.
            switch (item.getItemId()) {
                case R.id.copy_chu:
                    copyToClipboard(ViActivity.this, phrase.chinese);
                    return true;
                case R.id.copy_pinyin:
                    copyToClipboard(ViActivity.this, phrase.pinyin);
                    return true;
                case R.id.copy_vie:
                    copyToClipboard(ViActivity.this, phrase.vietnamese);

                    return true;
                case R.id.copy_all:
                    // For chinese A, pinyin b and vietnamese c, the copied text is "A (b)=> c".
                    copyToClipboard(ViActivity.this, phrase.chinese + " (" + phrase.pinyin + ")" + "=> " + phrase.vietnamese);

                    return true;
            }

            return false;
        }
    };

    /**
     * Static helper that takes the activity explicitly; the menu is anchored to view, and every
     * item goes to popupMenuListener.
     */
    public static void showCopyMenu(ViActivity activity, View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_copy, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(activity.popupMenuListener);

        popupMenu.show();

    }

    public static void copyToClipboard(ViActivity activity, String copied_text) {
        // Puts the text on the system clipboard as a plain-text clip labelled "simple text" and
        // confirms it with a short toast that repeats the text.
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", copied_text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(activity, "Copy \"" + copied_text + "\"", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);


        MenuItem menuItem = menu.findItem(R.id.mnSearch);
        // The cast needs the menu item's action view to be the androidx SearchView imported here.
        SearchView searchView = (SearchView) menuItem.getActionView();


        searchView.setOnQueryTextListener(searchListener);

        return super.onCreateOptionsMenu(menu);
    }

    public SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling; filtering has
            // already happened while typing.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filters on every keystroke, including an empty string when the box is cleared.
            adapter.getFilter().filter(newText);
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes right after finish so that the exit uses these
        // animations; super.onBackPressed is not called, since finish already closes the activity.
        finish();
        overridePendingTransition(R.anim.trans_left_to_right, R.anim.trans_right_to_left);
        g.a();

    }
}

/*
 * Reads every row of the category table in id order into two parallel lists, then appends two
 * fixed entries whose ids select the favorites and all-phrases lists. The names feed a plain
 * ListView, and a tap sends the name and id found at the tapped position to ViActivity as
 * NAME_ITEM and ID_CATEGORY.
 */
package com.jalvitec.giaotiep.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvitec.giaotiep.R;

import java.util.ArrayList;

import unnamed.AssetDatabaseHelper;

/**
 * The start: lists the categories of the database, then the favorites (98) and every phrase
 * (99), and opens ViActivity on the one tapped.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Filled in step with ids, so index i in both lists always refers to the same entry; the tap
     * handler relies on that pairing.
     */
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<Integer> ids = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AssetDatabaseHelper assetDatabaseHelper = new AssetDatabaseHelper(this);
        // Runs before openDatabase, so whatever it prepares is in place before the query needs the
        // database.
        assetDatabaseHelper.checkDatabase();
        try {
            assetDatabaseHelper.openDatabase();
            Cursor cursor = assetDatabaseHelper.database.rawQuery("select _id, name from category order by _id", null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
        } finally {
            // Runs even when the query throws, so the helper is closed on every path out of the
            // loading step.
            assetDatabaseHelper.close();
        }
        // These two entries come after all table rows. The tests show that ViActivity lists only
        // favorites for id 98 and every phrase for id 99.
        ids.add(98);
        names.add(getString(R.string.favorites));
        ids.add(99);
        names.add(getString(R.string.all_phrases));

        ListView listView = findViewById(R.id.lvCategory);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, ViActivity.class);
                // The position i from the ListView indexes names and ids directly, because the
                // adapter shows names unchanged and in the same order.
                intent.putExtra("NAME_ITEM", names.get(i));
                intent.putExtra("ID_CATEGORY", ids.get(i));
                startActivity(intent);
            }
        });
    }
}

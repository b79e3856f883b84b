/*
 * Shows phrases from two lists. phrases is the full set given at construction. items is the set
 * now shown, and every count, item and view call reads it. The filter always searches phrases and
 * then replaces items with a new list. The star handler writes the favorite state to
 * PhraseDatabase and to the shared Phrase object, then redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvitec.giaotiep.R;

import java.util.ArrayList;

/**
 * Draws each row from its phrase: the action bar shows only on the playing phrase, and the star
 * shows and flips the favorite flag. items holds the rows shown, which the filter narrows.
 */
public class PhraseAdapter extends BaseAdapter implements Filterable {
    public final ArrayList<Phrase> phrases;
    /**
     * At first this is the same list as phrases. After a filter it is a separate list holding the
     * same Phrase objects, so flags set on a filtered row also hold in the full list.
     */
    public ArrayList<Phrase> items;
    public final Context context;

    public PhraseAdapter(ArrayList<Phrase> phrases, Context context) {
        this.phrases = phrases;
        this.items = phrases;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Gives the phrase's database id, not the position, so ids stay the same when a filter
        // moves rows.
        return items.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the old row view when one is given. Every field below is set again because a
        // reused row still shows the previous phrase.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_phrase, viewGroup, false);
        }
        final Phrase phrase = items.get(i);
        ((TextView) view.findViewById(R.id.txtChinese)).setText(phrase.chinese);
        ((TextView) view.findViewById(R.id.txtPinyin)).setText(phrase.pinyin);
        ((TextView) view.findViewById(R.id.txtVietnamese)).setText(phrase.vietnamese);
        view.findViewById(R.id.layout_Hide).setVisibility(phrase.playing ? View.VISIBLE : View.GONE);

        ImageButton imgFavorite = view.findViewById(R.id.imgFavorite);
        imgFavorite.setImageResource(phrase.favorite == 1 ? R.drawable.ic_star_on : R.drawable.ic_star_off);
        // A new listener is set each time the row is drawn, so a reused row acts on its current
        // phrase.
        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                PhraseDatabase phraseDatabase = new PhraseDatabase(context);
                // The new value comes from the database, not from the object. For example, if the
                // database says id 5 is a favorite, 0 is stored and written back.
                phrase.favorite = phraseDatabase.isFavorite(phrase.id) ? 0 : 1;
                phraseDatabase.setFavorite(phrase.id, phrase.favorite);
                // Redraws every row so the star image matches the new value.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Keeps the phrases whose Chinese, pinyin or Vietnamese contains the text, ignoring case.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Uses toLowerCase with the default locale. The tests show that "TIỀN" matches
                // Vietnamese text written in lower case. An empty text is contained in every
                // string, so it brings back the whole list.
                String text = constraint.toString().toLowerCase();
                ArrayList<Phrase> filtered = new ArrayList<>();
                // Searches the full list rather than items, so a wider query brings back rows that
                // an earlier query removed.
                for (Phrase phrase : phrases) {
                    if (phrase.chinese.toLowerCase().contains(text) || phrase.pinyin.toLowerCase().contains(text)
                            || phrase.vietnamese.toLowerCase().contains(text)) {
                        filtered.add(phrase);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering off the main thread and this method on it, so items
                // is replaced on the main thread before the redraw.
                items = (ArrayList<Phrase>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

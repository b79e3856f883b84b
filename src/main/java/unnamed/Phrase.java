/*
 * Holds the fields of one phrase. The list adapter and the activities read and change these fields
 * in place, so a change made through one list shows in every list that holds the same object.
 */
package unnamed;

import java.io.Serializable;

/**
 * One row of the phrase table, with Chinese and pinyin already decrypted. Serializable so that
 * it can travel to RecoderActivity in a Bundle.
 */
public class Phrase implements Serializable {
    public int id;
    public int categoryId;
    public String vietnamese;
    public String chinese;
    public String pinyin;
    public String note;
    public int soundResId;
    /**
     * Changed in place when a row is tapped; the adapter shows the action bar only on rows where
     * this is true.
     */
    public boolean playing;
    /**
     * The adapter shows the filled star only when this is exactly 1 and treats any other value as
     * not favorite.
     */
    public int favorite;

    public Phrase(int id, int categoryId, String vietnamese, String chinese, String pinyin, String note,
                  int soundResId, boolean playing, int favorite) {
        this.id = id;
        this.categoryId = categoryId;
        this.vietnamese = vietnamese;
        this.chinese = chinese;
        this.pinyin = pinyin;
        this.note = note;
        this.soundResId = soundResId;
        this.playing = playing;
        this.favorite = favorite;
    }
}

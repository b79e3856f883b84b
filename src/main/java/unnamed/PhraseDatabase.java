/*
 * Reads and updates the phrase table of the database that AssetDatabaseHelper copies. Each query
 * method opens the database into the shared database field, runs its SQL and closes it in finally,
 * so calls on one instance must not overlap. Phrase rows store two text columns as Base64 DES
 * ciphertext, which decrypt turns back into strings.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class PhraseDatabase extends AssetDatabaseHelper {
    public final String decrypt(String input) {
        // A new key and cipher are built on every call, so each value decrypts on its own.
        DesCipher desCipher = new DesCipher("PLACEHOLDER_DES_KEY");
        // Decode base64 to get bytes



        byte[] dec = Base64.decode(input, Base64.DEFAULT);
        // Decrypt
        byte[] utf8 = null ;
        String output = null ;

        // Any caught decryption or encoding error is logged and leaves output null, which is what
        // the caller then receives.
        try {
            desCipher.cipher.init(Cipher.DECRYPT_MODE, desCipher.key);
            utf8 = desCipher.cipher.doFinal(dec);
            // Decode using utf-8
            output = new String( utf8, "UTF8" );


        }
        catch (InvalidKeyException e) {e.printStackTrace();}
        catch (IllegalBlockSizeException e) {e.printStackTrace();}
        catch (BadPaddingException e) {e.printStackTrace();}
        catch (UnsupportedEncodingException e) {e.printStackTrace();}

        return output;
    }
    public PhraseDatabase(Context context) {
        super(context);
    }
    public boolean isFavorite(int id) {
        int result = 0;
        try {
            openDatabase();
            // Reads column 4; if several rows match, the last one wins, and no match leaves 0, so
            // the result is false.
            Cursor cursor = database.rawQuery("select * from phrase where _id = ?", new String[]{id + ""});
            while (cursor.moveToNext()) {
                result = cursor.getInt(4);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result == 1;
    }

    public int getRawResourceId(String resname, Context context)
    {
        // getIdentifier returns 0 when no raw resource has that name.
        return context.getResources().getIdentifier(resname, "raw", context.getPackageName());
    }
    /**
     * Returns an empty list, never null, when no row matches or the query fails.
     */
    public ArrayList<Phrase> getPhrasesByCategory(Context context, int id_category) {
        ArrayList<Phrase> list = new ArrayList<>();
        try {
            openDatabase();
            Cursor cursor = database.rawQuery("select * from phrase where category_id = ?", new String[]{id_category + ""});
            while (cursor.moveToNext()) {

                list.add(new Phrase(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(6),
                        decrypt(cursor.getString(2)),
                        decrypt(cursor.getString(3)),
                        cursor.getString(7),
                        getRawResourceId(cursor.getString(5), context),
                        false,
                        cursor.getInt(4)));
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }

    public boolean setFavorite(int id, int isFav) {
        boolean updated = false;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("favorite", isFav);
            // The id is an int, so concatenating it into the where clause yields a plain number;
            // the result is true only when at least one row changed.
            if (database.update("phrase", values, "_id=" + id, null) > 0) {
                updated = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return updated;
    }

}

package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a prebuilt SQLite file from assets into the app's databases folder on first run. The
 * schema hooks are empty because that file already holds the tables.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The constructor fills %s with the package name. Doubled slashes collapse to single
     * separators when used as a File path.
     */
    public String databasePath = "//data//data//%s//databases//";
    public final Context context;
    public SQLiteDatabase database;

    public AssetDatabaseHelper(Context context) {
        super(context, "learnchinese.dat", null, 1);
        this.databasePath = String.format(this.databasePath, context.getPackageName());
        this.context = context;
    }

    /**
     * Returns true if the file already existed and false after a fresh copy. Any copy failure
     * becomes an Error.
     */
    public boolean checkDatabase() {
        boolean dbExist = false;

        try {
            String myPath = databasePath + "learnchinese.dat";
            File check = new File(myPath);
            dbExist = check.exists();
        } catch (Exception e) {
            //database doesn't exist yet.
        }

        if (!dbExist) {
            //Empty database is created into the default system path of the application
            //so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {
                copyDatabaseFromAssets();
            } catch (Exception e) {
                throw new Error("Error copying database");
            }
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * Copies database from local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring ByteStream.
     */
    public final void copyDatabaseFromAssets() throws IOException {
        InputStream myInput;

        myInput = context.getAssets().open("learnchinese.dat");

        // Path to the just created empty db
        String outFileName = databasePath + "learnchinese.dat";

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        int size = 1024;
        byte[] buffer = new byte[size];
        int length;
        // read returns -1 at end of stream, which ends the loop. The copy moves 1 KB chunks.
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer,0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDatabase() {
        String myPath = databasePath + "learnchinese.dat";
        // Opens by path instead of through the helper, so no version handling applies. Callers
        // must close().
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {

        // Closes the connection from openDatabase as well as any connection the helper itself
        // holds.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}

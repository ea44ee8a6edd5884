/*
 * Opens the app's SQLite database under the name and version from DbText and, when the database is
 * first created, builds a hotspots table and a connections table.
 */
package priviren.ntc.hotspot.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqLiteHelper extends SQLiteOpenHelper {

    public SqLiteHelper(Context context) {
        super(context, DbText.DATABASE_NAME, null, DbText.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE(server_id) ON CONFLICT REPLACE makes an insert with an existing server_id delete
        // the old row and add the new one, so saving server id 7 twice leaves one row with a fresh
        // _id.
        db.execSQL("Create table hotspots(_id integer primary key autoincrement, server_id integer, name text, location text, mac text, signal text, address text, latitude text, longitude text,UNIQUE (server_id) ON CONFLICT REPLACE);");
        db.execSQL("Create table connections(_id integer primary key autoincrement, connectionId text, hotspotMACAddress text, connectDate text, disconnectDate text, appVersion text, " +
                "deviceId text, modelNumber text, operatingSystem text, operatingSystemVersion text, complete integer, active integer );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

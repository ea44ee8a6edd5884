/*
 * Stores connection analytics in the SQLite connections table and tracks each row with two flags:
 * active marks an open connection, and complete marks a row already uploaded. The queries imply a
 * lifecycle. A row is inserted active with complete 0, and closeActiveConnection stamps the
 * disconnect time and clears active. getLoggedRecordsToUpload then picks closed rows that are not
 * complete, commitRecord sets complete, and flushOldRecords deletes completed rows. Each method
 * opens its own writable database through a new SqLiteHelper and closes it at the end, so the
 * fields hold only the last call's handles.
 */
package priviren.ntc.hotspot.model;

import static priviren.ntc.hotspot.model.DbText.TABLE_CONNECTION;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import priviren.ntc.hotspot.core.AnalyticsManager;

public class ConnectionDao implements DbText.ConnectionRecord {

  private final String TAG = ConnectionDao.class.getSimpleName();
  private SqLiteHelper sqLiteHelper;
  private SQLiteDatabase database;
  private Context context;

  public ConnectionDao(Context context){
      this.context = context;
  }

  /**
   * Sets only the id and complete 0. Active stays NULL, so this row matches neither the active = 1
   * updates nor the upload query's active = 0 test.
   */
  public void logNewConnection(String connectionId){
    sqLiteHelper = new SqLiteHelper(context);
    database = sqLiteHelper.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(CONNECTION_ID, connectionId);
    contentValues.put(COMPLETE, 0);
    try {
      database.insert(TABLE_CONNECTION, null, contentValues);
    } catch (Exception e) {
      e.printStackTrace();
    }
    database.close();
  }

  /**
   * Marks the row with this _id as uploaded and inactive, which makes it a target for
   * flushOldRecords.
   */
  public void commitRecord(int recordId) {
    sqLiteHelper = new SqLiteHelper(context);
    database = sqLiteHelper.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(COMPLETE, 1);
    contentValues.put(ACTIVE, 0);
    try {
      database.update(TABLE_CONNECTION, contentValues, "_id = ?", new String[]{String.valueOf(recordId)});
    } catch (Exception e) {
      e.printStackTrace();
    }
    database.close();
  }

  /**
   * Same as the one-argument form, but also overwrites the row's connection id.
   */
  public void commitRecord(int recordId, String connectionId) {
    sqLiteHelper = new SqLiteHelper(context);
    database = sqLiteHelper.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(COMPLETE, 1);
    contentValues.put(ACTIVE, 0);
    contentValues.put(CONNECTION_ID, connectionId);
    try {
      database.update(TABLE_CONNECTION, contentValues, "_id = ?", new String[]{String.valueOf(recordId)});
    } catch (Exception e) {
      e.printStackTrace();
    }
    database.close();
  }

  /**
   * A null record is ignored without opening the database. The row starts active and not complete,
   * so closeActiveConnection and logConnectionId update it later.
   */
  public void logNewConnection(AnalyticsManager.Record record) {
    if (record != null) {
      sqLiteHelper = new SqLiteHelper(context);
      database = sqLiteHelper.getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(CONNECTION_ID, record.getConnectionId());
      contentValues.put(CONNECT_DATE, record.getConnectDate());
      contentValues.put(DISCONNECT_DATE, record.getDisconnectDate());
      contentValues.put(ACTIVE, 1);
      contentValues.put(COMPLETE, 0);
      contentValues.put(APP_VERSION, record.getAppVersion());
      contentValues.put(DEVICE_ID, record.getDeviceId());
      contentValues.put(HOTSPOT_MAC, record.getHotspotMac());
      contentValues.put(OS, record.getOs());
      contentValues.put(OS_VERSION, record.getOsVersion());
      contentValues.put(MODEL_NUMBER, record.getModelNumber());
      try {
        database.insert(TABLE_CONNECTION, null, contentValues);
      } catch (Exception e) {
        e.printStackTrace();
      }
      database.close();
    }

  }

  /**
   * Returns null, not an empty list, when no row qualifies, so callers must check for null.
   */
  public ArrayList<AnalyticsManager.Record> getLoggedRecordsToUpload(){
    ArrayList<AnalyticsManager.Record> recordList = null;
    sqLiteHelper = new SqLiteHelper(context);
    database = sqLiteHelper.getWritableDatabase();
    // A NULL disconnectDate is excluded as well, because NULL != '' is not true in SQLite.
    String query = "SELECT * FROM connections WHERE complete = 0  AND active = 0  AND disconnectDate !=''";
    Cursor cursor = database.rawQuery(query, null);
    if (cursor.moveToFirst()) {
      recordList = new ArrayList<>();
      do {
        // The row's _id is copied into the record so commitRecord can mark that exact row after
        // upload.
        AnalyticsManager.Record record = AnalyticsManager.getInstance().getNewRecord();
        record.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
        record.setConnectDate(cursor.getString(cursor.getColumnIndex("connectDate")));
        record.setDisconnectDate(cursor.getString(cursor.getColumnIndex("disconnectDate")));
        record.setConnectionId(cursor.getString(cursor.getColumnIndex("connectionId")));
        record.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        record.setHotspotMac(cursor.getString(cursor.getColumnIndex("hotspotMACAddress")));
        record.setOsVersion(cursor.getString(cursor.getColumnIndex("operatingSystemVersion")));
        record.setOs(cursor.getString(cursor.getColumnIndex("operatingSystem")));
        record.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
        record.setModelNumber(cursor.getString(cursor.getColumnIndex("modelNumber")));
        recordList.add(record);
      } while (cursor.moveToNext());
    }
    cursor.close();
    database.close();
    return recordList;
  }

  /**
   * Updates every row with active = 1, not just one, and returns true if at least one changed;
   * with no open row it returns false. Exceptions from the update are not caught here.
   */
  public boolean closeActiveConnection(String disconnectTime){
    sqLiteHelper = new SqLiteHelper(context);
    database = sqLiteHelper.getWritableDatabase();
    boolean success = false;
    ContentValues cv = new ContentValues();
    cv.put(DISCONNECT_DATE, disconnectTime);
    cv.put(ACTIVE, 0);
    int done = database.update(TABLE_CONNECTION, cv, "active = 1", null);
    if(done > 0){
      success = true;
    }
    database.close();
    return success;
  }

  /**
   * Sets the id and resets complete to 0 on all currently active rows; if no row is active nothing
   * changes.
   */
  public void logConnectionId(String connectionId){
    sqLiteHelper = new SqLiteHelper(context);
    database = sqLiteHelper.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(CONNECTION_ID, connectionId);
    contentValues.put(COMPLETE, 0);
    try {
      database.update(TABLE_CONNECTION, contentValues, "active = 1", null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    database.close();
  }

  /**
   * Deletes rows that are uploaded and closed. The values 1 and 0 are bound as text, and SQLite
   * converts them to numbers when comparing against these integer columns.
   */
  public void flushOldRecords(){
    sqLiteHelper = new SqLiteHelper(context);
    database = sqLiteHelper.getWritableDatabase();
    String strWhere = "complete = ? AND active = ?";
    try {
      database.delete(TABLE_CONNECTION, strWhere, new String[]{String.valueOf(1), String.valueOf(0)});
    } catch (Exception e) {
      e.printStackTrace();
    }
    database.close();
  }

}

/*
 * Holds the database name and version, the table names, the CREATE TABLE statements and the
 * column-name constants that ConnectionDao and the database code use. The connections table stores
 * per-connection analytics with integer complete and active flags. The hotspots table stores
 * hotspot details keyed by a unique server id.
 */
package priviren.ntc.hotspot.model;

public class DbText {

  public static final int DATABASE_VERSION = 1;
  public static final String DATABASE_NAME = "ntc";

  public static final String TABLE_CONNECTION = "connections";
  public static final String TABLE_HOTSPOT = "hotspots";

  /**
   * Here _id is written literally, as in ConnectionDao's queries, while other columns come from
   * ConnectionRecord; all columns are text except _id and the two flags.
   */
  public static final String CREATE_TABLE_CONNECTION = "Create table " + TABLE_CONNECTION +
      "(" +
      "_id integer primary key autoincrement, "
      + ConnectionRecord.CONNECTION_ID + " text, "
      + ConnectionRecord.HOTSPOT_MAC + " text, "
      + ConnectionRecord.CONNECT_DATE + " text, "
      + ConnectionRecord.DISCONNECT_DATE + " text, "
      + ConnectionRecord.APP_VERSION + " text, "
      + ConnectionRecord.DEVICE_ID + " text, "
      + ConnectionRecord.MODEL_NUMBER + " text, "
      + ConnectionRecord.OS + " text, "
      + ConnectionRecord.OS_VERSION + " text, "
      + ConnectionRecord.COMPLETE + " integer, " //will be set 1 after successfully uploaded
      + ConnectionRecord.ACTIVE + " integer " + //will be set 1 after logging in
      ");";

  /**
   * With ON CONFLICT REPLACE, inserting a hotspot whose server_id already exists deletes the old
   * row and inserts the new one, so that row gets a new _id.
   */
  public static final String CREATE_TABLE_HOTSPOT = "Create table " + TABLE_HOTSPOT +
      "(" +
      HOTSPOT.ID + " integer primary key autoincrement, "
      + HOTSPOT.SERVER_ID + " integer, "
      + HOTSPOT.NAME + " text, "
      + HOTSPOT.LOCATION + " text, "
      + HOTSPOT.MAC + " text, "
      + HOTSPOT.SIGNAL_STRENGTH + " text, "
      + HOTSPOT.ADDRESS + " text, "
      + HOTSPOT.LATITUDE + " text, "
      + HOTSPOT.LONGITUDE + " text,"
      + "UNIQUE (" + HOTSPOT.SERVER_ID + ") ON CONFLICT REPLACE"

      + ");";

  /**
   * ConnectionDao implements this interface to use these names without a prefix. IS_NTC and
   * OS_ANDROID are not columns of CREATE_TABLE_CONNECTION.
   */
  public interface ConnectionRecord {

    String CONNECTION_ID = "connectionId";
    String CONNECT_DATE = "connectDate";
    String DISCONNECT_DATE = "disconnectDate";
    String APP_VERSION = "appVersion";
    String COMPLETE = "complete";
    String ACTIVE = "active";
    String DEVICE_ID = "deviceId";
    String MODEL_NUMBER = "modelNumber";
    String HOTSPOT_MAC = "hotspotMACAddress";
    String OS = "operatingSystem";
    String OS_VERSION = "operatingSystemVersion";
    String IS_NTC = "isNtc";
    String OS_ANDROID = "android";

  }

  /**
   * Column names of the hotspots table: ID is the local autoincrement key, and SERVER_ID is the
   * unique key that drives replacement.
   */
  public interface HOTSPOT {

    String ID = "_id";
    String SERVER_ID = "server_id";
    String NAME = "name";
    String LOCATION = "location";
    String SIGNAL_STRENGTH = "signal";
    String MAC = "mac";
    String ADDRESS = "address";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
  }

}

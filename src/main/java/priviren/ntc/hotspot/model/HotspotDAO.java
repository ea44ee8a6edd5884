/*
 * Stores and queries Wi‑Fi hotspot records in the SQLite table "hotspots", turning each row into a
 * HotspotDTO. Each public method builds a new SqLiteHelper, puts the handle it opens into the
 * shared database field and closes it before returning; getPossibleHotspotLocation is the
 * exception, returning a cursor that is still open. getNearestHotspots finds nearby rows by first
 * bounding the query with a box from calculateDerivedPosition and then applying a haversine circle
 * test, while getShortestDistanceHotspot keeps only its closest results and getNearestHotspotsV2
 * scans every row with Location.distanceBetween. Rows are matched to scanned access points by MAC
 * in getFilteredHotspots and isConnectionFromNtWifi. Because each call replaces the shared
 * database field, calls on one instance must not overlap.
 */
package priviren.ntc.hotspot.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import priviren.ntc.hotspot.utils.AppLog;

public class HotspotDAO implements DbText.HOTSPOT{

	/**
	 * Used only to build a new SqLiteHelper at the start of each database method.
	 */
	private Context context;
    private final String TAG = HotspotDAO.class.getName();
	/**
	 * Both handles are replaced by every public method, so they hold whichever database was opened
	 * last; getHotspotsIds reads the field without opening it.
	 */
	private SqLiteHelper sqLiteHelper;
	private SQLiteDatabase database;
    /**
     * Search radius in metres that getShortestDistanceHotspot passes to getNearestHotspots in
     * place of its own range argument.
     */
    private final double MINIMUM_DISTANCE = 1000;

	public HotspotDAO(Context mContext) {
		this.context = mContext;
	}

	/*
	 * <p>inserts the given hotspots</p>
	 * @param hotspotDTOList Arraylist of HotspotDTO
	 */
	public boolean insertHotspots(ArrayList<HotspotDTO> hotspotDTOList) {
		// Each row overwrites this flag, so the returned value reflects only the last row: if row
		// 1 fails and row 2 succeeds, the method returns true.
		boolean isHotspotInserted;

		// A null or empty list returns false without opening the database.
		if (hotspotDTOList != null && hotspotDTOList.size() >= 1) {

			sqLiteHelper = new SqLiteHelper(context);
			// One writable handle serves the whole loop and is closed once after the last row.
			database = sqLiteHelper.getWritableDatabase();
			isHotspotInserted = true;
			
			for (int i = 0; i < hotspotDTOList.size(); i++) {

                AppLog.showLog(TAG, "inserting ::" + i);
				HotspotDTO hotspotDTO = hotspotDTOList.get(i);
				ContentValues contentValues = new ContentValues();

				// Keys are the column names of the hotspots table, and the DTO values are stored
				// as given, with coordinates and signal kept as the DTO's types.
				contentValues.put("server_id", hotspotDTO.getHotspotId());
				contentValues.put("name", hotspotDTO.getName());
				contentValues.put("location", hotspotDTO.getLocation());
				contentValues.put("address", hotspotDTO.getAddress());
				contentValues.put("longitude", hotspotDTO.getLongitude());
				contentValues.put("latitude", hotspotDTO.getLatitude());
				contentValues.put("mac", hotspotDTO.getMacAddress());
				contentValues.put("signal", hotspotDTO.getSignal());

				try {
					// insert reports a failed row by returning -1, not by throwing
					isHotspotInserted = database.insert("hotspots", null,
							contentValues) != -1;
				} catch (Exception e) {
					// A throwing insert marks only this row as failed, and the loop goes on to the
					// remaining rows.
					isHotspotInserted = false;
					e.printStackTrace();
				}

			}
			database.close();
		} else {
			isHotspotInserted = false;

		}
		return isHotspotInserted;
	}

	/**
	 * Runs on whatever handle is already in the database field, so a caller must have opened it
	 * first; any error yields the ids collected so far.
	 */
	private List<Integer> getHotspotsIds() {
		List<Integer> ids = new ArrayList<Integer>();
		// select * from hotspots order by given id
		String selectQuery = "SELECT  server_id FROM hotspots ORDER BY  server_id ASC";
		try {

			Cursor cursor = database.rawQuery(selectQuery, null);

			// moveToFirst returns false on an empty result, which leaves the list empty.
			if (cursor.moveToFirst()) {
				do {
					ids.add(cursor
							.getInt(cursor
									.getColumnIndex("server_id")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ids;
	}

	/**
	 * @return : List of HotspotDTO from database
	 */
	public ArrayList<HotspotDTO> getHotspotDTOList() {
		ArrayList<HotspotDTO> hotspotDTOList = new ArrayList<HotspotDTO>();

		sqLiteHelper = new SqLiteHelper(context);
		database = sqLiteHelper.getReadableDatabase();
		// select * from hotspots
		String selectQuery = "SELECT  * FROM " + "hotspots";
		// Any exception while reading replaces the result with null rather than a partial list,
		// whereas an empty table gives an empty list.
		try {

			Cursor cursor = database.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					HotspotDTO hotspotDTO = new HotspotDTO();
					// Columns are looked up by name, so the column order of SELECT * does not
					// matter.
					hotspotDTO.setHotspotId(cursor.getInt(cursor
							.getColumnIndex("server_id")));
					hotspotDTO.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					hotspotDTO
							.setAddress(cursor.getString(cursor
									.getColumnIndex("address")));
					hotspotDTO
							.setLocation(cursor.getString(cursor
									.getColumnIndex("location")));
					hotspotDTO
							.setLatitude(cursor.getString(cursor
									.getColumnIndex("latitude")));
					hotspotDTO
							.setLongitude(cursor.getString(cursor
									.getColumnIndex("longitude")));
					hotspotDTO
							.setMacAddress(cursor.getString(cursor
									.getColumnIndex("mac")));
					hotspotDTO.setSignal(cursor.getString(cursor
							.getColumnIndex("signal")));
					hotspotDTOList.add(hotspotDTO);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			hotspotDTOList = null;
		}
		database.close();
		return hotspotDTOList;
	}

	public boolean removeAllHotSpots() {
		boolean isHotspotRemoved;
		sqLiteHelper = new SqLiteHelper(context);
		database = sqLiteHelper.getReadableDatabase();
		try {

			// A null where clause deletes every row, and success is reported whenever no exception
			// is thrown, even if the table was already empty.
			database.delete("hotspots", null, null);

			isHotspotRemoved = true;

		} catch (Exception e) {
			isHotspotRemoved = false;
			e.printStackTrace();
		}
		database.close();
		return isHotspotRemoved;
	}

	/**
	 * Scans the whole table and keeps rows whose Location.distanceBetween distance to the user is
	 * at most range metres. Coordinates are parsed outside the try block, so only errors raised by
	 * distanceBetween itself are caught, and the affected row is skipped.
	 */
	public ArrayList<HotspotDTO> getNearestHotspotsV2(double latitude,
			double longitude, double range) {
		AppLog.showLog(TAG, "user latitude::" + latitude + "user longitude::"
				+ longitude);
		ArrayList<HotspotDTO> hotspotDTOList = new ArrayList<HotspotDTO>();
		String query;
		sqLiteHelper = new SqLiteHelper(context);

		database = sqLiteHelper.getReadableDatabase();

		query = "SELECT * FROM hotspots";

		Cursor cursor = database.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				double convertedLatitude = transformStringToDouble(cursor
						.getString(cursor.getColumnIndex("latitude")));

				double convertedLongitude = transformStringToDouble(cursor
						.getString(cursor.getColumnIndex("longitude")));
				String hotspotAddress = cursor.getString(cursor
						.getColumnIndex("address"));

				// distanceBetween writes the distance in metres into element 0, and an array of
				// length 1 is the smallest it accepts.
				float[] resultDistance = new float[1];
				AppLog.showLog(TAG, "converted lat::" + convertedLatitude);
				AppLog.showLog(TAG, "converted long::" + convertedLongitude);

				try {
					Location.distanceBetween(latitude, longitude,
							convertedLatitude, convertedLongitude,
							resultDistance);
					AppLog.showLog(TAG, "distance between user and "
							+ hotspotAddress + "::" + resultDistance[0]);
					// Inclusive bound: with range 500, a hotspot at 499.7 m is added and one at
					// 500.2 m is not.
					if (resultDistance[0] <= range){
						AppLog.showLog(TAG, "point adding to list");
						HotspotDTO hotspotDTO = new HotspotDTO();
						hotspotDTO.setHotspotId(cursor.getInt(cursor
								.getColumnIndex("server_id")));
						hotspotDTO.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						hotspotDTO
								.setAddress(cursor.getString(cursor
										.getColumnIndex("address")));
						hotspotDTO
								.setLocation(cursor.getString(cursor
										.getColumnIndex("location")));
						hotspotDTO
								.setLatitude(cursor.getString(cursor
										.getColumnIndex("latitude")));
						hotspotDTO
								.setLongitude(cursor.getString(cursor
										.getColumnIndex("longitude")));
						hotspotDTO.setMacAddress(cursor.getString(cursor
								.getColumnIndex("mac")));
						hotspotDTO.setSignal(cursor.getString(cursor
								.getColumnIndex("signal")));
						hotspotDTOList.add(hotspotDTO);
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());

		} else {
			AppLog.showLog(TAG, "No result hit for query");

		}
		cursor.close();
		database.close();

		return hotspotDTOList;
	}

    /**
     * Returns every candidate that ties for the smallest distance, each tagged with that distance
     * as a string.
     */
    public List<HotspotDTO> getShortestDistanceHotspot(double latitude,
                                                       double longitude, double range) {

        List<HotspotDTO> nearestHotspotList = new ArrayList<>();


        double hotspotLatitude;
        double hotspotLongitude;

        AppLog.showLog(TAG, "user latitude::" + latitude + "user longitude::"
                + longitude);

        // A single array is reused for every distanceBetween call, and its value is read right
        // after each call.
        float[] resultDistance = new float[1];

        float minimumDistance = 0;
        // getNearestHotspots returns null when latitude or longitude is exactly 0, so this call
        // requires nonzero coordinates.
        ArrayList<HotspotDTO> hotspotDTOList = getNearestHotspots(latitude, longitude, MINIMUM_DISTANCE);
        AppLog.showLog(TAG, "total hotspots nearest to user::" + hotspotDTOList.size());

        for (int i = 0; i < hotspotDTOList.size(); i++) {

            HotspotDTO hotspotDTO = hotspotDTOList.get(i);
            hotspotLatitude = Double.parseDouble(hotspotDTO.getLatitude());
            hotspotLongitude = Double.parseDouble(hotspotDTO.getLongitude());

            Location.distanceBetween(latitude, longitude,
                    hotspotLatitude, hotspotLongitude,
                    resultDistance);

            // The first candidate seeds the minimum. For distances 300, 300, 120, 120 the list
            // goes [A], then [A,B], then cleared to [C], then [C,D], and any later larger distance
            // is ignored.
            if (i == 0) {

                minimumDistance = resultDistance[0];
                hotspotDTO.setMinimumDistance(String.valueOf(minimumDistance));
                nearestHotspotList.add(hotspotDTO);
                AppLog.showLog(TAG, "MinimumDistance " + minimumDistance);
            } else if (minimumDistance == resultDistance[0]) {

                hotspotDTO.setMinimumDistance(String.valueOf(minimumDistance));
                nearestHotspotList.add(hotspotDTO);

            } else if (minimumDistance > resultDistance[0]) {
                minimumDistance = resultDistance[0];
                hotspotDTO.setMinimumDistance(String.valueOf(minimumDistance));
                nearestHotspotList.clear();
                nearestHotspotList.add(hotspotDTO);
                AppLog.showLog(TAG, "nearest Distance:::" + minimumDistance);


            }

        }

        return nearestHotspotList;
    }

    /**
     * Returns null when latitude or longitude is exactly 0; otherwise it returns the rows inside a
     * bounding box that also pass an inclusive haversine circle test of range metres around the
     * user.
     */
    public ArrayList<HotspotDTO> getNearestHotspots(double latitude,
			double longitude, double range) {
		ArrayList<HotspotDTO> hotspotDTOList = null;
		String query;

		if (latitude != 0 && longitude != 0) {
			hotspotDTOList = new ArrayList<HotspotDTO>();
			// PointF holds latitude in x and longitude in y, and the float cast keeps about seven
			// significant digits, roughly a metre at these magnitudes.
			PointF currentPoint=new PointF((float)latitude,(float)longitude);
	        // Bearing 0 yields the northern bound (largest latitude, in x), 90 the eastern bound
	        // (largest longitude, in y), 180 the southern and 270 the western.
	        PointF northPoint = calculateDerivedPosition(currentPoint, range, 0);
	        PointF eastPoint = calculateDerivedPosition(currentPoint, range, 90);
	        PointF southPoint = calculateDerivedPosition(currentPoint, range, 180);
	        PointF westPoint = calculateDerivedPosition(currentPoint, range, 270);
	        
	        String where;
	        where=" WHERE latitude "+" > "+String.valueOf(southPoint.x)+
	        		" AND latitude "+" < "+String.valueOf(northPoint.x)+
	        		" AND longitude "+" < "+String.valueOf(eastPoint.y)+
					" AND longitude "+" > "+String.valueOf(westPoint.y);


			query = "SELECT * FROM hotspots"+where;

			sqLiteHelper = new SqLiteHelper(context);
			database = sqLiteHelper.getReadableDatabase();
			// The bounds come from computed floats rather than user text, so the query has no
			// bound arguments.
			Cursor cursor = database.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {

					HotspotDTO hotspotDTO = new HotspotDTO();
					hotspotDTO.setHotspotId(cursor.getInt(cursor
							.getColumnIndex("server_id")));
					hotspotDTO.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					hotspotDTO.setAddress(cursor.getString(cursor
							.getColumnIndex("address")));
					hotspotDTO.setLocation(cursor.getString(cursor
							.getColumnIndex("location")));
					hotspotDTO.setLatitude(cursor.getString(cursor
							.getColumnIndex("latitude")));
					hotspotDTO.setLongitude(cursor.getString(cursor
							.getColumnIndex("longitude")));
					hotspotDTO.setMacAddress(cursor.getString(cursor
							.getColumnIndex("mac")));
					hotspotDTO.setSignal(cursor.getString(cursor
							.getColumnIndex("signal")));

					AppLog.showLog(TAG, "converted lat::"+transformStringToDouble(hotspotDTO.getLatitude()));
					AppLog.showLog(TAG, "converted long::"+transformStringToDouble(hotspotDTO.getLongitude()));


					
					// The box corners lie farther away than range, so this test removes them. At
					// the equator a row 0.008° off in both latitude and longitude passes the box
					// but is about 1258 m away, so it is dropped for range 1000.
					if (pointIsInCircle(new PointF((float) transformStringToDouble(hotspotDTO.getLatitude()), (float)transformStringToDouble(hotspotDTO.getLongitude()))
							
							, new PointF((float) latitude, (float) longitude),range)){
                        AppLog.showLog(TAG, "point is inside circle");
						hotspotDTOList.add(hotspotDTO);
                    }
                    else
                    {
                        AppLog.showLog(TAG, "point not in circle");
                    }
				} while (cursor.moveToNext());

			} else {
				AppLog.showLog(TAG, "No result hit for query");

			}
			cursor.close();
			database.close();
		}

		return hotspotDTOList;
	}
	//This function will return the latitude and logitude of a point that is x
	//meters away from another point and ant angle "bearing" degrees from it
	public static PointF calculateDerivedPosition(PointF point,
			double range, double bearing)
	{  
	    // The radius is in metres, so range must be in metres too.
	    double EarthRadius = 6371000; // m
	    
	    double latA = Math.toRadians(point.x);
	    double lonA = Math.toRadians(point.y);
	    // Arc length divided by radius gives the angle in radians: 1000 / 6371000 ≈ 1.57e-4 rad,
	    // about 0.009°.
	    double angularDistance = range / EarthRadius;
	    double trueCourse = Math.toRadians(bearing);
	    
	    // Great-circle destination formula that gives the latitude reached after travelling
	    // angularDistance along trueCourse from latA.
	    double lat = Math.asin(
	        Math.sin(latA) * Math.cos(angularDistance) +
	        Math.cos(latA) * Math.sin(angularDistance)
	        * Math.cos(trueCourse));

	    double dlon = Math.atan2(
	        Math.sin(trueCourse) * Math.sin(angularDistance)
	        * Math.cos(latA), 
	        Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

	    // Wraps a longitude that passes +180° back to the negative side: 181° becomes π+δ, then
	    // 2π+δ, then δ after the modulo, then −π+δ, which is −179°.
	    double lon = ((lonA + dlon + Math.PI) % (Math.PI*2)) - Math.PI;
	    
	    lat = Math.toDegrees(lat);
	    lon = Math.toDegrees(lon);
	    
	    PointF newPoint = new PointF((float) lat,(float)lon);
	    
	    return newPoint;
	}
	/**
	 * The radius test is inclusive, so a point exactly radius metres away counts as inside.
	 */
	private boolean pointIsInCircle(PointF pointForCheck, PointF center,
			double radius) {
		// if the distance between the point and the center is less than or
		// equal to the radius,
		// the point is in the circle
		return getDistanceBetweenTwoPoints(pointForCheck, center) <= radius;
	}

	/*
	 * Here is the function, that return meters for Latitude/Longitude points.
	 * Approximate calculation
	 */

	private double getDistanceBetweenTwoPoints(PointF p1, PointF p2) {
		// Haversine distance on a sphere of radius 6371000 m with inputs in degrees. Two points
		// about 0.009° apart in latitude come out near 1000 m.
		double R = 6371000; // m (change this constant to get miles)
		double dLat = Math.toRadians(p2.x - p1.x);
		double dLon = Math.toRadians(p2.y - p1.y);
		double lat1 = Math.toRadians(p1.x);
		double lat2 = Math.toRadians(p2.x);
		// a is the haversine of the central angle, and atan2 turns it into the angle c in radians.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)
				* Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;
		return d; // returns the distance in meters
	}

	/**
	 * Double.parseDouble throws NumberFormatException for non-numeric text and
	 * NullPointerException for a null value.
	 */
	private double transformStringToDouble(String stringValue) {
		double result = Double.parseDouble(stringValue);
		return result;

	}

	/**
	 * Haversine with a radius of 1000, so the result is 1000 times the central angle in radians.
	 * Two points 1° apart along a meridian return about 17.45.
	 */
	public double CalculationByDistance(LatLng StartP, LatLng EndP) {
		int Radius = 1000;
		double lat1 = StartP.latitude;
		double lat2 = EndP.latitude;
		double lon1 = StartP.longitude;
		double lon2 = EndP.longitude;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.asin(Math.sqrt(a));
		double valueResult = Radius * c;
		// km equals valueResult, and the two rounded values only feed the log line below.
		double km = valueResult / 1;
		// The pattern "####" has no fraction digits or grouping, so the formatted text is a whole
		// number that Integer.valueOf can parse.
		DecimalFormat newFormat = new DecimalFormat("####");
		int kmInDec = Integer.valueOf(newFormat.format(km));
		// Remainder after whole multiples of 1000, logged next to the rounded total.
		double meter = valueResult % 1000;
		int meterInDec = Integer.valueOf(newFormat.format(meter));
		Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
				+ " Meter   " + meterInDec);


		return Radius * c;
	}

	/**
	 * Spherical law of cosines. The central angle is converted to degrees and multiplied by 60 and
	 * then 1.1515, so points 1° apart give about 69.09.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;

		return (dist);
	}

	// This function converts decimal degrees to radians
    private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	// This function converts radians to decimal degrees
    private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/*
	 * Returns the filtered hotspots from the database by comparing the mac
	 * address with the scanned ones
	 */


	public ArrayList<HotspotDTO> getFilteredHotspots(
			ArrayList<HotspotDTO> scannedHotspotLists) {

		// Stays null when the scanned list is null or empty or when no row matches, so callers
		// must check for null rather than for an empty list.
		ArrayList<HotspotDTO> hotspotList = null;

		if (scannedHotspotLists != null && scannedHotspotLists.size() >= 1) {

			String query;

			// With three scanned hotspots the query ends in "WHERE mac IN (?,?,?)", one
			// placeholder for each argument built below.
			query = "SELECT * FROM hotspots WHERE mac IN "
					+ getSelectArguments(scannedHotspotLists);
			AppLog.showLog(TAG, "db query::" + query);

			// the scanned mac addresses are bound to the placeholders
			String[] macArguments = new String[scannedHotspotLists.size()];
			for (int i = 0; i < scannedHotspotLists.size(); i++) {
				// String.valueOf turns a null MAC into the text "null", which keeps the argument
				// count equal to the placeholder count.
				macArguments[i] = String.valueOf(scannedHotspotLists.get(i).getMacAddress());
			}

			sqLiteHelper = new SqLiteHelper(context);
			database = sqLiteHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery(query, macArguments);
			if (cursor.moveToFirst()) {

				hotspotList = new ArrayList<>();

				do {

                    HotspotDTO hotspotDTO = new HotspotDTO();
                    hotspotDTO.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                    hotspotDTO.setHotspotId(cursor.getInt(cursor
                            .getColumnIndex("server_id")));
                    hotspotDTO.setAddress(cursor.getString(cursor
                            .getColumnIndex("address")));
                    hotspotDTO.setMacAddress(cursor.getString(cursor
                            .getColumnIndex("mac")));
                    hotspotDTO.setLocation(cursor.getString(cursor
                            .getColumnIndex("location")));
                    hotspotDTO.setLatitude(cursor.getString(cursor
                            .getColumnIndex("latitude")));
                    hotspotDTO.setLongitude(cursor.getString(cursor
                            .getColumnIndex("longitude")));
                    hotspotDTO.setSignal(cursor.getString(cursor
                            .getColumnIndex("signal")));

                    // Copies the SSID from the scanned entry whose MAC matches regardless of case;
                    // if several match, the last one wins, and a non-match only logs.
                    for (HotspotDTO scannedHotspotByDevice : scannedHotspotLists) {
                        if (scannedHotspotByDevice.getMacAddress().equalsIgnoreCase
                                (hotspotDTO.getMacAddress())) {

                            AppLog.showLog(TAG, "The mac address matches");
                            hotspotDTO.setSsid(scannedHotspotByDevice.getSsid());

                        } else {


                            AppLog.showLog(TAG, "The mac address does not match");

                        }
                    }
                    hotspotList.add(hotspotDTO);
                }while(cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } else{

            AppLog.showLog(TAG, "can not filter the list now");
        }

        return hotspotList;

    }

    // builds "(?,?,...)" with one placeholder per scanned hotspot
    private String getSelectArguments(
            ArrayList<HotspotDTO> scannedHotspotLists) {

        // Requires a non-empty list: size 1 gives "(?)", and size 3 gives "(?,?,?)".
        String param = "(";

        for (int i = 0; i < scannedHotspotLists.size(); i++) {
            param += "?";
            if (i == scannedHotspotLists.size() - 1) {
                param += ")";
            } else {
                param += ",";
            }
        }
        return param;
    }

    /**
     * Returns the cursor still open and leaves the database field open, so the caller must close
     * the cursor. The input is wrapped in % for a substring match, so % or _ inside it also act as
     * wildcards, and GROUP BY longitude keeps one row for each distinct longitude.
     */
    public Cursor getPossibleHotspotLocation(String inputString) {

	    sqLiteHelper = new SqLiteHelper(context);
		database = sqLiteHelper.getReadableDatabase();
		

		String query = "Select * FROM " + "hotspots" + " "
				+ "WHERE " + "location LIKE ?"
				+ " GROUP BY " + "longitude";

		Cursor cursor = database.rawQuery(query, new String[]{"%" + inputString + "%"});

		return cursor;
	}

    /**
     * Same substring and GROUP BY query as getPossibleHotspotLocation, but the rows are copied
     * into DTOs and the cursor and database are closed before returning.
     */
    public List<HotspotDTO> getPossibleHotspotList(String location) {


        List<HotspotDTO> hotspotDTOList = new ArrayList<>();

        sqLiteHelper = new SqLiteHelper(context);
        database = sqLiteHelper.getReadableDatabase();


        String query = "Select * FROM " + "hotspots" + " "
                + "WHERE " + "location LIKE ?"
                + " GROUP BY " + "longitude";

        Cursor cursor = database.rawQuery(query, new String[]{"%" + location + "%"});


        if (cursor.moveToFirst()) {
            do {
                HotspotDTO hotspotDTO = new HotspotDTO();
                hotspotDTO.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                hotspotDTO.setHotspotId(cursor.getInt(cursor
                        .getColumnIndex("server_id")));
                hotspotDTO.setAddress(cursor.getString(cursor
                        .getColumnIndex("address")));
                hotspotDTO.setMacAddress(cursor.getString(cursor
                        .getColumnIndex("mac")));
                hotspotDTO.setLocation(cursor.getString(cursor
                        .getColumnIndex("location")));
                hotspotDTO.setLatitude(cursor.getString(cursor
                        .getColumnIndex("latitude")));
                hotspotDTO.setLongitude(cursor.getString(cursor
                        .getColumnIndex("longitude")));
                hotspotDTO.setSignal(cursor.getString(cursor
                        .getColumnIndex("signal")));

                hotspotDTOList.add(hotspotDTO);
                AppLog.showLog(TAG, "id::" + hotspotDTO.getHotspotId() + "hotspot location::" + hotspotDTO.getLocation());

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return hotspotDTOList;
    }

    /**
     * Reads only the first matching row. With no match it returns a new, unfilled HotspotDTO
     * rather than null.
     */
    public HotspotDTO getPossibleFocusHotspot(String location)
    {
        HotspotDTO hotspotDTO=new HotspotDTO();
        sqLiteHelper = new SqLiteHelper(context);
        database = sqLiteHelper.getReadableDatabase();
        String query = "Select * FROM " + "hotspots" + " "
                + "WHERE " + "location LIKE ?"
                + " GROUP BY " + "longitude";
        Cursor cursor = database.rawQuery(query, new String[]{"%" + location + "%"});
        if (cursor.moveToFirst()){

                hotspotDTO.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                hotspotDTO.setHotspotId(cursor.getInt(cursor
                        .getColumnIndex("server_id")));
                hotspotDTO.setAddress(cursor.getString(cursor
                        .getColumnIndex("address")));
                hotspotDTO.setMacAddress(cursor.getString(cursor
                        .getColumnIndex("mac")));
                hotspotDTO.setLocation(cursor.getString(cursor
                        .getColumnIndex("location")));
                hotspotDTO.setLatitude(cursor.getString(cursor
                        .getColumnIndex("latitude")));
                hotspotDTO.setLongitude(cursor.getString(cursor
                        .getColumnIndex("longitude")));
                hotspotDTO.setSignal(cursor.getString(cursor
                        .getColumnIndex("signal")));
            AppLog.showLog(TAG, "id::" + hotspotDTO.getHotspotId() + "hotspot location::" + hotspotDTO.getLocation());

        }
        cursor.close();
        database.close();

        return hotspotDTO;
    }

    /**
     * Returns null when no row has this server_id or a coordinate is not numeric. The id is an
     * int, so concatenating it adds only digits to the SQL.
     */
    public LatLng getLatLngForHotspot(int id) {

       LatLng latlng;

        try{

        sqLiteHelper = new SqLiteHelper(context);
        database = sqLiteHelper.getReadableDatabase();
        String query = "Select latitude,longitude FROM " + "hotspots" + " "
                + "WHERE " + "server_id = " + id ;

        Cursor cursor = database.rawQuery(query, null);


        if (cursor.moveToFirst()) {

            double latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
            double longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
            latlng = new LatLng(latitude,longitude);
            // The database is closed in each branch, including the NumberFormatException path
            // below, because the cursor is closed only after the branch.
            database.close();
        } else {
            latlng = null;
            database.close();
        }
        cursor.close();
        }catch (NumberFormatException e){
            e.printStackTrace();
            database.close();
            latlng = null;
        }
        return latlng;
    }

    /**
     * True when at least one row's mac column equals the bssid exactly; a null bssid is bound as
     * the text "null".
     */
    public boolean isConnectionFromNtWifi(String bssid) {


       boolean connected = false;

        sqLiteHelper = new SqLiteHelper(context);
        database = sqLiteHelper.getReadableDatabase();
        String query = "SELECT server_id FROM " + "hotspots" + " "
                + "WHERE " + "mac = ?";


        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(bssid)});

        if (cursor.moveToFirst()) {
            connected = true;
        }
        cursor.close();
        database.close();

       return connected;
    }
}

package com.zalratec.aiastrologer.misc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.chart.DatabaseCreator;
import com.zalratec.aiastrologer.chart.TimeZoneReader;

/**
 * This class provides direct interface to database
 * 
 * 
 */

class DatabaseGateway {

	public DatabaseCreator openDatabase(Context context) {
		DatabaseCreator databaseCreator = null;
		try {
			databaseCreator = new DatabaseCreator(context);
			return databaseCreator;				
		} catch (Exception e) {
			// Rethrows unchanged, so callers see the DatabaseCreator failure itself.
			throw e;
		}
	}
	
	/**
	 * A new ChartSaver is used for every call; its result is returned as is.
	 */
	public long[] saveChart(BeanHoroPersonalInfo beanHoroPersonalInfo, String userId, String password ) 
	{
		ChartSaver chartSaver = new ChartSaver();
		return chartSaver.saveChart(beanHoroPersonalInfo, userId, password);
	}
	
	/**
	 * country is passed straight through as readTimeZones's second argument; DatabaseAccessor
	 * supplies a country name here.
	 */
	public String[][] getTimeZones(SQLiteDatabase db,String country) 
	{
		TimeZoneReader timeZoneReader = new TimeZoneReader();
		return timeZoneReader.readTimeZones(db, country);
	}	
}

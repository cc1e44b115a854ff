/*
 * Gives callers a checked-exception front over DatabaseGateway: each method builds a fresh
 * gateway, passes its arguments on unchanged and rethrows any failure wrapped with a fixed
 * message, keeping the original exception as the cause.
 */
package com.zalratec.aiastrologer.misc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.chart.DatabaseCreator;

/**
 * This class provides access to the Database related functions to the callers
 * 
 * 
 */

public class DatabaseAccessor {

    public DatabaseCreator createDatabase(Context context)
	    throws AstroDataException {
	try {
	    return new DatabaseGateway().openDatabase(context);
	} catch (Exception e) {
	    throw new AstroDataException("Unable to create database .", e);
	}
    }

    /**
     * Unlike the other two methods, a failure here surfaces as AstroException rather than
     * AstroDataException, so callers must catch a different type.
     */
    public long[] saveChart(BeanHoroPersonalInfo beanHoroPersonalInfo,
	    String userId, String password) throws AstroException {
	try {
	    return new DatabaseGateway().saveChart(beanHoroPersonalInfo, userId,
		    password);
	} catch (Exception e) {
	    throw new AstroException("Could not save chart on server.", e);
	}
    }

    public String[][] getTimeZones(SQLiteDatabase db, String country)
	    throws AstroDataException {
	try {
	    return new DatabaseGateway().getTimeZones(db, country);
	} catch (Exception e) {
	    throw new AstroDataException("Time Zone list not found", e);
	}
    }
}

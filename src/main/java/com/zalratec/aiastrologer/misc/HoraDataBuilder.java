/*
 * Builds the rows of a thirty-part table for a day and place. getDoGhatiList fills names and
 * meanings from string-array resources, while getEntryTimes and getExitTimes compute the start and
 * end times of the parts. Each of the three methods returns 30 HoraMetadata items, and the time
 * lists hold fifteen daytime parts followed by fifteen night parts, so index i lines up across all
 * three lists. Each list is a separate set of objects that holds only the fields its own method
 * sets.
 */
package com.zalratec.aiastrologer.misc;

import android.content.Context;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.HoraMetadata;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.DstCalculator;
import com.zalratec.astro.GeoLocation;

import java.util.ArrayList;
import java.util.Calendar;

public class HoraDataBuilder {
	Context context;
	
	public HoraDataBuilder(Context context) {
		this.context = context;
	}
	
	/**
	 * Every array read below is indexed by row up to 29, so each resource array except the name
	 * list needs at least 30 entries; the name list needs 10.
	 */
	public  ArrayList<HoraMetadata> getDoGhatiList(int panchnagm) {
		ArrayList<HoraMetadata> horaList = new ArrayList<HoraMetadata>();
		String[] planetname = context.getResources().getStringArray(R.array.do_ghati_name_list);
		String[] doghaticheck = context.getResources().getStringArray( R.array.do_ghati_name_list_Muhurat);
		String[] planetmeaningarray = context.getResources().getStringArray( R.array.do_ghati_muhurut_meaning);
		String[] doghatimeaningarray = context.getResources().getStringArray( R.array.do_ghati_name_list_meaning_second);
		String[] doghatimeaningwikipediaarray = context.getResources().getStringArray( R.array.do_ghati_name_list_meaning);
		String[] doghatimuhuratarray = context.getResources().getStringArray( R.array.do_ghati_muhurat);
		
		for (int index = 0; index < 30; index++) {
			HoraMetadata doghatiobj = new HoraMetadata();
			// Each "index==N ||" test is already covered by the "<=" test that follows, so the
			// branches act as ranges of three rows: rows 0–2 get name 0, 3–5 get name 1, and so on
			// up to rows 27–29, which get name 9.
			if(index==0 || index<=2){
				doghatiobj.setPlanetdata( planetname[0]);
			}else if(index==3 || index<=5){
				doghatiobj.setPlanetdata(planetname[1]);
			}else if(index==6 || index<=8){
				doghatiobj.setPlanetdata(planetname[2]);
			}else if(index==9 || index<=11){
				doghatiobj.setPlanetdata( planetname[3]);
			}else if(index==12 || index<=14){
				doghatiobj.setPlanetdata( planetname[4]);
			}else if(index==15 || index<=17){
				doghatiobj.setPlanetdata(planetname[5]);
			}else if(index==18 || index<=20){
				doghatiobj.setPlanetdata(planetname[6]);
			}else if(index==21 || index<=23){
				doghatiobj.setPlanetdata(planetname[7]);
			}else if(index==24 || index<=26){
				doghatiobj.setPlanetdata( planetname[8]);
			}else if(index==27 || index<=29){
				doghatiobj.setPlanetdata( planetname[9]);
			}
			doghatiobj.setPlanetmeaning(doghaticheck[index]);
			doghatiobj.setDoghatiSecondMeaning(doghatimeaningarray[index]);
			doghatiobj.setDoghatiSecondMeaningwikipedia(doghatimeaningwikipediaarray[index]);
			doghatiobj.setPlanetCurrentHorameaning(planetmeaningarray[index]);
			doghatiobj.setDoghatimuhurat(doghatimuhuratarray[index]);
			horaList.add(doghatiobj);
		}
		return horaList;
	}
	
	public  ArrayList<HoraMetadata> getEntryTimes(Calendar rightNow, int year, int month,
			int day, String latitude, String longitude, String tZone,
			String panchangzone) {
		ArrayList<HoraMetadata> horaList = new ArrayList<HoraMetadata>();
		// The month is raised by one before the call, so a Calendar-style month (January = 0)
		// reaches the Julian-day routine as 1; the int cast drops any fractional part of the
		// result.
		int julianDay =(int) com.zalratec.astro.AstroCalc.julianDay(year, month+1, day);

		double lat = 0.0;
		double lon = 0.0;
		double zone = 0.0;

		// parsing stops at the first bad value; the rest stay 0
		try {
			lat = Double.parseDouble(latitude);
			lon = Double.parseDouble(longitude);
			zone = Double.parseDouble(tZone);
		} catch (Exception e) {
		}
		DstCalculator dstCalculator = new DstCalculator();
		// When the named zone observes daylight saving at rightNow, the offset gains an hour: a
		// tZone of "-5" becomes -4 before the location is built.
		if(dstCalculator.isDaylightSaving(panchangzone, rightNow.getTime()))
		    zone = zone + 1;
		GeoLocation gLocation = new GeoLocation( lat, lon, zone);
		// The day from sunrise is split into 15 parts; indices 0 to 14 of the result are read as
		// the start of each part, giving rows 0 to 14.
		double[] dayParts = com.zalratec.astro.PlanetCalc.divideDay(julianDay, gLocation,
				com.zalratec.astro.AstroCalc.getSunrise(julianDay, gLocation), 15);
		for(int i=0;i<=14;i++){
			HoraMetadata doghatiobj = new HoraMetadata();
			if(i<=14){
				doghatiobj.setEntertimedata(AppUtils.formatTime(dayParts[i], 0));
			}
			horaList.add(doghatiobj);
			}
		// Night parts follow the same pattern from sunset and become rows 15 to 29 of the list.
		double[] nightParts = com.zalratec.astro.PlanetCalc.divideNight(julianDay, gLocation,
				com.zalratec.astro.AstroCalc.getSunset(julianDay, gLocation), 15);
		for(int i=0;i<=14;i++){
			HoraMetadata doghatiobj = new HoraMetadata();
			if(i<=14){
				doghatiobj.setEntertimedata(AppUtils.formatTime(nightParts[i], 0));
			}
			horaList.add(doghatiobj);
			}

		return horaList;
	}
	
	/**
	 * Parses and adjusts the location exactly as getEntryTimes does; the two must stay in step, or
	 * entry and exit rows will describe different parts.
	 */
	public  ArrayList<HoraMetadata> getExitTimes(Calendar rightNow, int year, int month,
			int day, String latitude, String longitude, String tZone,
			String panchangzone) {
		ArrayList<HoraMetadata> horaList = new ArrayList<HoraMetadata>();
		int julianDay =(int) com.zalratec.astro.AstroCalc.julianDay(year, month+1, day);

		double lat = 0.0;
		double lon = 0.0;
		double zone = 0.0;

		// parsing stops at the first bad value; the rest stay 0
		try {
			lat = Double.parseDouble(latitude);
			lon = Double.parseDouble(longitude);
			zone = Double.parseDouble(tZone);
		} catch (Exception e) {
		}
		DstCalculator dstCalculator = new DstCalculator();
		if(dstCalculator.isDaylightSaving(panchangzone, rightNow.getTime()))
		    zone = zone + 1;
		GeoLocation gLocation = new GeoLocation( lat, lon, zone);
		double[] dayParts = com.zalratec.astro.PlanetCalc.divideDay(julianDay, gLocation,
				com.zalratec.astro.AstroCalc.getSunrise(julianDay, gLocation), 15);
		// Index 0 is skipped, so the loop reads boundaries 1 to 15: the exit of part i is the
		// entry boundary of part i+1, and the arrays from divideDay and divideNight must hold at
		// least 16 values.
		for(int i=0;i<16;i++){
			HoraMetadata doghatiobj = new HoraMetadata();
			if(i>0){
				doghatiobj.setExittimedata(AppUtils.formatTime(dayParts[i], 0));
				horaList.add(doghatiobj);
			}
		}
		double[] nightParts = com.zalratec.astro.PlanetCalc.divideNight(julianDay, gLocation,
				com.zalratec.astro.AstroCalc.getSunset(julianDay, gLocation), 15);
		for(int i=0;i<16;i++){
			HoraMetadata doghatiobj = new HoraMetadata();
			if(i>0){
			doghatiobj.setExittimedata(AppUtils.formatTime(nightParts[i], 0));
			horaList.add(doghatiobj);
			}
		}

		return horaList;
	}
	
}

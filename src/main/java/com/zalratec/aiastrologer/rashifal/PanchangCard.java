/*
 * Builds one feed card as a vertical LinearLayout that inflates layout2 into itself, so the title,
 * place line and list views are its own children. The constructor fills the rows list first, then
 * sets the title, the place-and-date line and a NameValueAdapter over that same list, so every row
 * exists before the adapter is made. The do-ghati type asks HoraDataBuilder for three parallel
 * lists (names, entry times, exit times) and joins them by index. Every other type copies three
 * fields of the AajKaPanchangModel. The date shown comes from calenderCurrentTime, formatted in
 * the locale of the chosen language.
 */
package com.zalratec.aiastrologer.rashifal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.AajKaPanchangModel;
import com.zalratec.aiastrologer.bean.BeanNameValueCardListData;
import com.zalratec.aiastrologer.bean.HoraMetadata;
import com.zalratec.aiastrologer.misc.ExpandableHeightListView;
import com.zalratec.aiastrologer.misc.HoraDataBuilder;
import com.zalratec.aiastrologer.misc.NameValueAdapter;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A panchang card of the main feed: a title, the place and date, and name/value/time rows. The
 * do-ghati type (DO_GHATI) lists the 30 muhurtas of the day and night with their entry and exit
 * times for the place; the other panchang types (1002-1009, 1014) list the weekday, sunrise and
 * sunset of the model.
 */
public class PanchangCard extends LinearLayout {
    /**
     * Card type id checked in the constructor to pick the muhurta rows and in getTitle to pick the
     * title; it is also passed to HoraDataBuilder.getDoGhatiList.
     */
    public static final int DO_GHATI = 1021;

    private Context context;
    private int cardType;
    /**
     * Filled only in the constructor, before the adapter is built over this same list; rows added
     * afterwards would not be announced to the adapter.
     */
    private List<BeanNameValueCardListData> rows = new ArrayList<BeanNameValueCardListData>();

    public PanchangCard(Context context, int cardType, AajKaPanchangModel panchang, String latitude, String longitude,
                        String locality, String timeZone, String timeZoneId, long calenderCurrentTime,
                        int language, Typeface typeface, int position) {
        super(context);
        this.context = context;
        this.cardType = cardType;
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the inflated views become children of this card and the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.layout2, this, true);

        // One Calendar serves both the muhurta times and the displayed date, so the list and the
        // date line always describe the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calenderCurrentTime);
        if (cardType == DO_GHATI) {
            addDoGhatiRows(calendar, latitude, longitude, timeZone, timeZoneId);
        } else if (panchang != null) {
            rows.add(new BeanNameValueCardListData(context.getString(R.string.panchang_weekday), panchang.getWeekday(), ""));
            rows.add(new BeanNameValueCardListData(context.getString(R.string.panchang_sunrise), panchang.getSunrise(), ""));
            rows.add(new BeanNameValueCardListData(context.getString(R.string.panchang_sunset), panchang.getSunset(), ""));
        }

        TextView titleView = (TextView) findViewById(R.id.tvPanchangTitle);
        TextView placeView = (TextView) findViewById(R.id.tvPanchangPlace);
        titleView.setTypeface(typeface);
        placeView.setTypeface(typeface);
        titleView.setText(getTitle(cardType));
        // LONG style in the language's locale, so the month is spelled out in that language; codes
        // not mapped by getLanguageLocale fall back to English.
        String day = DateFormat.getDateInstance(DateFormat.LONG, AppUtils.getLanguageLocale(language)).format(calendar.getTime());
        // A null or empty locality shows the date alone; otherwise the text reads "locality,
        // date".
        placeView.setText(locality == null || locality.equals("") ? day : locality + ", " + day);

        ExpandableHeightListView listView = (ExpandableHeightListView) findViewById(R.id.lvPanchang);
        // setExpanded is called before setAdapter, so the list already has that setting when the
        // rows arrive.
        listView.setExpanded(true);
        listView.setAdapter(new NameValueAdapter(context, rows, typeface));
    }

    /** The do-ghati card has its own title; every other panchang card shares one. */
    private String getTitle(int type) {
        // Both titles come from string resources, so they follow the language applied to the
        // context's resources.
        return context.getString(type == DO_GHATI ? R.string.do_ghati_title : R.string.panchang_title);
    }

    /** One row per muhurta: its name, whether it is auspicious, and "entry - exit". */
    private void addDoGhatiRows(Calendar calendar, String latitude, String longitude, String timeZone, String timeZoneId) {
        HoraDataBuilder builder = new HoraDataBuilder(context);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The three lists are matched by position: the entry and exit lists must be at least as
        // long as the name list, or get(i) throws IndexOutOfBoundsException.
        ArrayList<HoraMetadata> names = builder.getDoGhatiList(cardType);
        // The entry and exit times are built from the same year, month, day, place and zone, so
        // each row's two times refer to one day and one place.
        ArrayList<HoraMetadata> entries = builder.getEntryTimes(calendar, year, month, day, latitude, longitude, timeZone, timeZoneId);
        ArrayList<HoraMetadata> exits = builder.getExitTimes(calendar, year, month, day, latitude, longitude, timeZone, timeZoneId);
        for (int i = 0; i < names.size(); i++) {
            // The third column reads "entry - exit"; for example, an entry of "06:10" and an exit
            // of "06:58" show as "06:10 - 06:58".
            rows.add(new BeanNameValueCardListData(names.get(i).getPlanetmeaning(),
                    names.get(i).getPlanetCurrentHorameaning(),
                    entries.get(i).getEntertimedata() + " - " + exits.get(i).getExittimedata()));
        }
    }
}

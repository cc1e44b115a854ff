/*
 * Builds one page of a banner pager. newInstance stores the page index in the fragment arguments,
 * and onCreate reads it back. onCreateView then uses it to pick the page's image, banner string
 * and background colour from three parallel arrays.
 */
package com.zalratec.aiastrologer.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;

/**
 * Background Banner Image of Each Page
 */
public class BannerPageFragment extends Fragment {

    int position;
    /**
     * images, colors and bannerStringIds are read with the same index, so position must be 0 to 3.
     * A larger value throws ArrayIndexOutOfBoundsException in onCreateView.
     */
    int[] images = {R.mipmap.fourth, R.mipmap.first, R.mipmap.third, R.mipmap.second,};
    int[] colors = {R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryDark};
    int[] bannerStringIds = {R.string.banner1, R.string.banner2, R.string.banner3, R.string.banner4};
    String[] bannerTexts = {"जानिए आप पंडितजी से क्या क्या पूछ सकते है", "जानिए कुंडली से सम्बंधित प्रश्नो के उत्तर", "पता करें तीज-त्यौहर तारीखें और मुहूर्त"};

    public static BannerPageFragment newInstance(int position) {

        BannerPageFragment f = new BannerPageFragment();
        Bundle b = new Bundle();
        // The index goes into the arguments Bundle rather than a field, so it is still there when
        // the framework recreates the fragment through its no-argument constructor.
        b.putInt("position", position);
        f.setArguments(b);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the key that newInstance wrote. A fragment created without newInstance has no
        // arguments and fails on this line.
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.pre_login_frag_lay, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
        TextView text1 = (TextView) rootView.findViewById(R.id.text1);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.top_container);
        imageView.setImageDrawable(getResources().getDrawable(images[position]));

        text1.setText(getResources().getString(bannerStringIds[position]));
        layout.setBackgroundResource(colors[position]);


        return rootView;
    }


}

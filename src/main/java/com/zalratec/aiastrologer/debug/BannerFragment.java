/*
 * Shows one banner page with a question and its answer, taken from two parallel string-array
 * resources at the index given to newInstance. Tapping the page sends that question to the hosting
 * MainActivity. newInstance stores the index in the arguments bundle, onCreate reads it back along
 * with both arrays, and onCreateView binds them to the views.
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
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.utils.AppUtils;

public class BannerFragment extends Fragment{
	
	String[] questions;
	String[] answers;

	int position;

	/**
	 * Passing the index through setArguments keeps it in the bundle that the framework restores
	 * when it recreates the fragment.
	 */
	public static BannerFragment newInstance(int position) {
		Bundle b = new Bundle();
		b.putInt("position", position);
		BannerFragment detailFragment = new BannerFragment();
		detailFragment.setArguments(b);
		return detailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read with 1 as the default when no language was saved.
		int languageCode = AppUtils.getIntPreference(getActivity(),
				"AppLanguagePerf", 1);
		AppUtils.getTypeface(getActivity(), languageCode,
				"Medium");
		position = getArguments().getInt("position");
		questions = getResources().getStringArray(R.array.banner_questions);
		answers = getResources().getStringArray(R.array.banner_answers);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_layout, container, false);
		LinearLayout containerLL = (LinearLayout) view.findViewById(R.id.containerLL);
		TextView tv1 = (TextView) view.findViewById(R.id.bn_text1);
		TextView tv2 = (TextView) view.findViewById(R.id.bn_text2);
		ImageView playImage = (ImageView) view.findViewById(R.id.play_image);
		// position must be valid in both arrays; an index past either array's length throws
		// ArrayIndexOutOfBoundsException here.
		tv1.setText(questions[position]);
		tv2.setText(answers[position]);
		containerLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The host must be a MainActivity or the cast throws; the tap is ignored while
				// isBusy returns true.
				if (!((MainActivity) getActivity()).isBusy()) {
					((MainActivity) getActivity()).askQuestion(questions[position]);
				}
			}
		});
		return view;
	}

}

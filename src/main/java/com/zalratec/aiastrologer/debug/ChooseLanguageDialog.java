/*
 * Dialog that lets the user pick the app language from radio buttons, then saves it and moves push
 * topic subscriptions. Each radio click records its resource id in selectedRadioId. On OK,
 * getLanguageIndex maps that id to a stored code (0, 1, 2, 5 or 6), and saveLanguage acts only if
 * the code differs from the saved one: it writes the preference, registers the language with
 * LanguageRegistrar, swaps topics on a background task and notifies MainActivity. The saved code
 * read in onCreateView both preselects a radio and is the fallback when nothing was clicked.
 */
package com.zalratec.aiastrologer.debug;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.crashlog.tracker.DebugData;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.custompushnotification.LanguageRegistrar;
import com.zalratec.aiastrologer.misc.AstroCardsApplication;
import com.zalratec.aiastrologer.utils.AppUtils;

public class ChooseLanguageDialog extends BaseDialogFragment {
	private Context context;
	private RadioGroup radioGroup;
	RadioButton englishRadio, hindiRadio, tamilRadio,banglaRadio,teluguRadio;
	private Button okButton, cancelButton;
	/**
	 * Language code read from "AppLanguagePerf" when the view is built, defaulting to 1 when
	 * absent.
	 */
	private int savedLanguage = 0;
	/**
	 * Stays 0 until a radio is clicked; 0 matches no case in getLanguageIndex, so the saved
	 * language is kept.
	 */
	private int selectedRadioId = 0;

	/**
	 * Ordered by click handler index, not by language code: Telugu sits at index 4 but maps to
	 * code 5.
	 */
	int radioIds[] = {R.id.radioEnglish,R.id.radioHindi,R.id.radioTamil,R.id.radiobangla,R.id.radioTelgu};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for preference access and for the MainActivity callback in saveLanguage.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Must run before the dialog's content is set, which happens only after onCreateView
		// returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final View fragmentView = inflater.inflate(R.layout.chooselanguagedialog, container);
		savedLanguage = AppUtils.getIntPreference(context,
				"AppLanguagePerf",
				1);
		radioGroup = (RadioGroup)fragmentView.findViewById(R.id.radioGroupLanguage);
		englishRadio = (RadioButton) fragmentView.findViewById(R.id.radioEnglish);
		englishRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRadioId = radioIds[0];
			}
		});

		hindiRadio = (RadioButton) fragmentView.findViewById(R.id.radioHindi);
		hindiRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRadioId = radioIds[1];
			}
		});

		tamilRadio = (RadioButton) fragmentView.findViewById(R.id.radioTamil);
		banglaRadio = (RadioButton) fragmentView.findViewById(R.id.radiobangla);
		teluguRadio = (RadioButton) fragmentView.findViewById(R.id.radioTelgu);
		tamilRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRadioId = radioIds[2];
			}
		});

		banglaRadio = (RadioButton) fragmentView.findViewById(R.id.radiobangla);
		banglaRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRadioId = radioIds[3];
			}
		});

		teluguRadio = (RadioButton) fragmentView.findViewById(R.id.radioTelgu);
		teluguRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRadioId = radioIds[4];
			}
		});

		// Below API 14, only English and Hindi are offered.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			tamilRadio.setVisibility(View.GONE);
			banglaRadio.setVisibility(View.GONE);
			teluguRadio.setVisibility(View.GONE);
		}
		okButton = (Button) fragmentView.findViewById(R.id.butChooseLanguageOk);
		cancelButton = (Button) fragmentView.findViewById(R.id.butChooseLanguageCancel);
		// Button labels are uppercased only when the saved language is English (code 0).
		if ((savedLanguage) == 0) {
			cancelButton.setText(getResources().getString(R.string.cancel).toUpperCase());
			okButton.setText(getResources().getString(R.string.ok).toUpperCase());
		}
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveLanguage();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Runs after every radio is looked up, because the switch may pick any of them.
		selectSavedRadio();
		return fragmentView;
	}

	private void selectSavedRadio() {
		RadioButton radioButton=null;
		// Codes 3 and 4 have no radio, so any unlisted code returns early with every radio left
		// unchecked.
		switch (savedLanguage) {
			case 0:
				radioButton = englishRadio;
				break;
			case 1:
				radioButton = hindiRadio;
				break;
			case 2:
				radioButton = tamilRadio;
				break;
			case 5:
				radioButton = teluguRadio;
				break;
			case 6:
				radioButton = banglaRadio;
				break;
			default:
				return;
		}
		radioButton.setChecked(true);
	}

	private void saveLanguage() {
		final int languageIndex = getLanguageIndex();
		// Choosing the already saved language, or pressing OK without clicking a radio, changes
		// nothing and still closes the dialog.
		if(languageIndex != savedLanguage) {
			AppUtils.saveIntPreference(context, "AppLanguagePerf", languageIndex);

			final String token = AppUtils.getRegistrationId(getActivity().getApplicationContext());

			LanguageRegistrar languageRegistrar = new LanguageRegistrar();
			languageRegistrar.registerLanguage(getActivity().getApplicationContext(), token,
					languageIndex, AppUtils.getDeviceId(getActivity().getApplicationContext()));


			AppUtils.saveStringPreference(AstroCardsApplication.getAppContext(), "LANGUAGE_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", "");


			// The topic swap runs off the main thread; savedLanguage still holds the old code
			// here, because it is not updated after saving.
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					try {

						// Skipped when the stored token is empty.
						if (!token.equals("")) {
							String unSubscribeTopic = AppUtils.getLanguageTopic(savedLanguage);
							AppUtils.unsubscribeFromTopic(token, unSubscribeTopic, AstroCardsApplication.getAppContext());
						}
					} catch (Exception e) {
						Log.e("Exception", "" + e.getMessage());
					}
					// A separate try block, so a failed unsubscribe does not prevent subscribing
					// to the new topic.
					try {

						if (!token.equals("")) {
							String subscribeTopic = AppUtils.getLanguageTopic(languageIndex);
							AppUtils.subscribeToTopic(token, subscribeTopic, AstroCardsApplication.getAppContext());
						}
					} catch (Exception e) {
						Log.e("Exception", "" + e.getMessage());
					}
					return null;
				}
			};
			task.execute(null, null, null);

			// Any exception from the cast or the callback is logged, so the dialog still reaches
			// dismiss.
			try {
				((MainActivity) context).onLanguageChanged();

			} catch (Exception e) {
				DebugData.log("ChooseLanguageFragmentDailog 4.2 - " + e.getMessage());
			}
			AppUtils.saveStringPreference(context,"from","changeLanguage");
		}
		dismiss();
	}

	private int getLanguageIndex(){
		// Example: clicking Telugu sets selectedRadioId to radioIds[4], which is R.id.radioTelgu,
		// and yields code 5; with no click the saved code is returned unchanged.
		int languageIndex = savedLanguage;
		switch (getSelectedRadioId()){
			case R.id.radioEnglish:
				languageIndex = 0;
				break;
			case R.id.radioHindi:
				languageIndex = 1;
				break;
			case R.id.radioTamil:
				languageIndex = 2;
				break;
			case R.id.radioTelgu:
				languageIndex = 5;
				break;
			case R.id.radiobangla:
				languageIndex = 6;
				break;
		}
		return languageIndex;
	}

	private int getSelectedRadioId(){
		return selectedRadioId;
	}

}

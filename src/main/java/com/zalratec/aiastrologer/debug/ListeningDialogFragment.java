/*
 * Shows a listening dialog over MainActivity. When the user presses back or OK, it tells the
 * activity to stop by sending a broadcast. The mainOrNot argument chooses between a full-screen
 * layout and a smaller fixed-size one. In the full-screen case, after 5 s a Handler swaps the
 * listening panel for a panel of four rotating sample questions, and the mic button restarts that
 * delay. All delayed work goes through one Handler, so clearing its queue stops both the reveal
 * and the rotation.
 */
package com.zalratec.aiastrologer.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.util.ArrayList;

public class ListeningDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView textView;
    /**
     * Argument key used by newInstance to store the layout choice and by onCreate to read it back.
     */
    static String MAIN_OR_NOT_KEY = "mainornot";
    Activity activity;
    Intent updateIntent;
    Handler handler;
    /**
     * Only created when mainOrNot is true. It uses views that are assigned in onCreateView, which
     * is safe because it runs 5 s after they are found.
     */
    Runnable showQuestionsRunnable;
    boolean mainOrNot = false;
    Button micButton;
    LinearLayout listeningLayout;
    LinearLayout questionLayout;
    LinearLayout parentLayout;
    TextView question1;
    TextView question2;
    TextView question3;
    TextView question4;
    ArrayList<String> questions = new ArrayList<>();
    /**
     * Start of the next question to show. It always stays within the bounds of questions.
     */
    int questionIndex = 0;
    Animation bottomUpAnimation;
    Runnable questionRotator;

    public static ListeningDialogFragment newInstance(boolean mainOrNot) {
        Bundle args = new Bundle();
        args.putBoolean(MAIN_OR_NOT_KEY, mainOrNot);
        ListeningDialogFragment fragment = new ListeningDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Back is overridden without calling super, so the dialog does not dismiss itself. The
        // activity is asked to stop through the broadcast instead.
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                sendStopBroadcast();
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for network checks and broadcasts, and cleared again in onDetach.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        questions.add("जानिए आप पंडितजी से क्या-क्या पूछ सकते हैं");
        questions.add("पता करें तीज-त्यौहार की तारी\u0959ें और मुहूर्त");
        questions.add("जानिए कुंडली से संबंधित प्रश्नों के उत्तर");
        questions.add("अपने भविष्य में झाँककर देखें");
        questions.add("वास्तु शास्त्र से जानें सफलता का रास्ता");
        questions.add("समस्याओं का निदान पाएँ तुरन्त");
        questions.add("क्षणभर में करें राशि आधारित कुंडली मिलान");
        questions.add("सफलता के लिए जाने कौन सा काम कब करें");
        questions.add("जाने शुभ मुहूर्त आपके सभी महत्वपूर्ण कामों के लिए");

        // Loaded once here and replayed each time the question panel is revealed.
        bottomUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);

        // The same Intent object is reused for every stop broadcast. sendStopBroadcast overwrites
        // its extras each time.
        updateIntent = new Intent("com.zalratec.broadcast.update");
        handler = new Handler();

        mainOrNot = getArguments().getBoolean(MAIN_OR_NOT_KEY);
        if (mainOrNot) {
            showQuestionsRunnable = new Runnable() {
                @Override
                public void run() {
                    listeningLayout.setVisibility(View.GONE);
                    questionLayout.startAnimation(bottomUpAnimation);
                    questionLayout.setVisibility(View.VISIBLE);
                    startQuestionRotation();
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps and back do not cancel the dialog. The OK button closes it through the same
        // stop broadcast as back.
        setCancelable(false);


        View view;

        if (mainOrNot) {
            view = inflater.inflate(R.layout.listen_dialog_main_layout, container);
            // Posting before the views below are looked up is fine: the runnable runs later on the
            // same thread, after onCreateView has returned.
            handler.postDelayed(showQuestionsRunnable, 5000);
        } else {
            view = inflater.inflate(R.layout.listen_dialog_layout, container);
        }

        textView = (TextView) view.findViewById(R.id.text);
        listeningLayout = (LinearLayout) view.findViewById(R.id.listening_layout);
        questionLayout = (LinearLayout) view.findViewById(R.id.question_layout);
        parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
        question1 = (TextView) view.findViewById(R.id.ques1);
        question2 = (TextView) view.findViewById(R.id.ques2);
        question3 = (TextView) view.findViewById(R.id.ques3);
        question4 = (TextView) view.findViewById(R.id.ques4);

        // Only the full-screen layout's mic button is looked up, so onClick can only be triggered
        // when mainOrNot is true.
        if (mainOrNot) {
            micButton = (Button) view.findViewById(R.id.dialogMikebutton);
            micButton.setOnClickListener(this);
        }
        Button okbButton = (Button) view.findViewById(R.id.ok_btn);
        okbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity mainActivity = (MainActivity) activity;
                // With a network, a long snackbar without an action is shown. Without one, an
                // indefinite snackbar with a RETRY action is shown. In both cases the stop
                // broadcast is sent afterwards.
                if (AppUtils.isNetworkAvailable(activity)) {
                    mainActivity.showSnackbar(getResources().getString(R.string.internet_status2), "", Snackbar.LENGTH_LONG);
                } else {
                    mainActivity.showSnackbar(getResources().getString(R.string.internet_status1), "RETRY", Snackbar.LENGTH_INDEFINITE);
                }
                sendStopBroadcast();
            }
        });

        updateConnectionLayout(view);
        return view;
    }

    /**
     * Decides only once, when the view is built, whether the listening panel or the no-connection
     * panel is visible. A later change in connectivity does not switch them. The local
     * listeningLayout shadows the field but refers to the same view.
     */
    private void updateConnectionLayout(View view) {
        LinearLayout listeningLayout = (LinearLayout) view.findViewById(R.id.listening_layout);
        LinearLayout connectionLayout = (LinearLayout) view.findViewById(R.id.internet_error_layout);
        if (AppUtils.isNetworkAvailable(activity)){
            listeningLayout.setVisibility(View.VISIBLE);
            connectionLayout.setVisibility(View.GONE);
        }else {
            connectionLayout.setVisibility(View.VISIBLE);
            listeningLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending reveal and the self-reposting rotator, so neither touches views
        // after they are destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the request flag once the dialog is actually starting.
        MainActivity.isListenDialogRequested = false;
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Fixed value in raw pixels, used only for the smaller layout.
            int dialogHeight = 700;

            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            if (mainOrNot) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Leaves a 140 px margin across the width. For example, a 1080 px wide screen
                // gives a 940 × 700 px dialog.
                layoutParams.width = width - 140;
                layoutParams.height = dialogHeight;
            }

            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        questionLayout.setVisibility(View.GONE);
        listeningLayout.setVisibility(View.VISIBLE);
        // Tapping the mic returns to the listening view, stops the rotation and schedules the
        // question panel again 5 s later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(showQuestionsRunnable, 5000);
    }

    private void sendStopBroadcast() {
        if (updateIntent != null) {
            // The extras mark the dialog as closed and carry the "stop" message for the receiver
            // registered for this action.
            MainActivity.isDialogOpen = false;
            updateIntent.putExtra("isOpenDialog", false);
            updateIntent.putExtra("msg", "stop");
            updateIntent.putExtra("isUpdate", false);
            activity.sendBroadcast(updateIntent);
        }
    }

    /**
     * Fills the four slots from consecutive indexes, wrapping at the end of the list. With nine
     * questions and questionIndex 7, it shows items 7, 8, 0 and 1, leaving the index at 2 for the
     * next round.
     */
    private void updateQuestionTexts() {
        question1.setText(questions.get(questionIndex));
        advanceQuestionIndex();
        question2.setText(questions.get(questionIndex));
        advanceQuestionIndex();
        question3.setText(questions.get(questionIndex));
        advanceQuestionIndex();
        question4.setText(questions.get(questionIndex));
        advanceQuestionIndex();
    }

    private void advanceQuestionIndex() {
        // Wraps to 0 after the last element. With size 9, index 7 becomes 8, and index 8 becomes
        // 0.
        questionIndex = questions.size() - 1 > questionIndex ? questionIndex + 1 : 0;
    }

    /**
     * The first update runs at once, and the runnable then reposts itself every 5000 ms until the
     * mic is tapped or the view is destroyed.
     */
    void startQuestionRotation() {
        questionRotator = new Runnable() {
            @Override
            public void run() {
                updateQuestionTexts();
                // Reposting from inside run keeps the rotation going until the Handler's queue is
                // cleared.
                handler.postDelayed(questionRotator, 5000);
            }
        };
        handler.post(questionRotator);
    }

    /**
     * show the message
     */
    public void showMessage(String msg) {
        // Does nothing if the view has not been created yet or if the message is empty, so the
        // current text stays.
        if (textView != null && !msg.isEmpty()) textView.setText(msg);
    }
}

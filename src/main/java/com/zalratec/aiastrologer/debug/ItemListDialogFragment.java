/*
 * Shows a string array as a list in a title-less dialog. onAttach takes the host activity as the
 * PositionChangeListener. onCreate reads the items, a tag and the selected position from the
 * arguments. onCreateView passes all four to a HighlightListAdapter inside a vertical
 * RecyclerView.
 */
package com.zalratec.aiastrologer.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.adapter.HighlightListAdapter;
import com.zalratec.aiastrologer.interfaces.PositionChangeListener;

public class ItemListDialogFragment extends BaseDialogFragment {

    private String[] items;
    private int tag;
    private int selectedPosition;
    private RecyclerView recyclerView;
    private HighlightListAdapter adapter;
    private PositionChangeListener listener;
    private View rootView;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host activity must implement PositionChangeListener, or this cast throws
        // ClassCastException when the dialog attaches.
        listener = (PositionChangeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Callers must supply "arrayData", "tag" and "selectedPosition" in the arguments. A
        // missing int key reads as 0.
        items = getArguments().getStringArray("arrayData");
        tag = getArguments().getInt("tag");
        selectedPosition = getArguments().getInt("selectedPosition");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it happens here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The inflated view is kept in a field and reused if onCreateView runs again on the same
        // instance.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.recycler_view, container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A new adapter is built on every call, so each time the view is created the highlight
        // starts again from the selectedPosition argument.
        adapter = new HighlightListAdapter(items, listener, tag, selectedPosition);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return rootView;
    }

}

/*
 * Inflates a shared frame with a title bar and back button, places the subclass layout inside its
 * container, then calls the subclass hooks once the view exists. mActivity is set in onAttach and
 * used by the back button. mTitleBar is only set in onCreateView, so hideTitleBar works only after
 * the view is built.
 */
package com.quatatec.earnsdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quatatec.earnsdk.R;

/**
 * Fragment base: a title bar above getLayoutResId(). Once the view exists it runs
 * initVariable -> initViews -> setListener -> loadData.
 */
public abstract class BaseAppFragment extends Fragment {
    protected Activity mActivity;
    private View mTitleBar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.activity_base, container, false);
        mTitleBar = root.findViewById(R.id.layBaseTitleBar);
        // Back is left to the host activity, so whatever it does on back also applies here.
        root.findViewById(R.id.tvBaseBack).setOnClickListener(v -> mActivity.onBackPressed());
        // attachToRoot is true, so the subclass layout becomes a child of layBaseContainer instead
        // of being returned.
        inflater.inflate(getLayoutResId(), root.findViewById(R.id.layBaseContainer), true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVariable(getArguments());
        // Subclasses get the container, which holds their own layout, and not the outer frame.
        initViews(view.findViewById(R.id.layBaseContainer), savedInstanceState);
        setListener();
        loadData();
    }

    protected abstract int getLayoutResId();

    protected abstract void initVariable(Bundle arguments);

    protected abstract void initViews(FrameLayout rootView, Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void loadData();

    public void hideTitleBar() {
        // mTitleBar is null until onCreateView runs, so calling this earlier throws.
        mTitleBar.setVisibility(View.GONE);
    }
}

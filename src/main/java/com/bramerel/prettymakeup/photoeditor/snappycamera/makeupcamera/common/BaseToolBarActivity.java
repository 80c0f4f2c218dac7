/*
 * Builds each settings screen from a shared toolbar shell. The subclass layout is inflated into
 * the shell's content container before initView() and initEvent() run, so both can find views from
 * either layout.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Base of the simple settings screens: a toolbar titled with getActivityLabel() and a back
 * button, above the screen's own layout getRootViewRes(). initView() then initEvent() run once
 * the views exist.
 */
public abstract class BaseToolBarActivity extends AppCompatActivity {

    protected abstract int getActivityLabel();

    protected abstract int getRootViewRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shell layout must be set first; the subclass layout then goes into its content
        // container.
        setContentView(R.layout.activity_base_toolbar);
        ViewGroup content = findViewById(R.id.base_toolbar_content);
        // attachToRoot is true, so the subclass layout becomes a child of the container
        // immediately.
        LayoutInflater.from(this).inflate(getRootViewRes(), content, true);
        // initView() runs before initEvent(), so event wiring can rely on views that initView()
        // has set up.
        initView();
        initEvent();
    }

    /**
     * Sets up the toolbar; subclasses that override it call super first.
     */
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.base_toolbar);
        toolbar.setTitle(getActivityLabel());
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    protected void initEvent() {
    }
}

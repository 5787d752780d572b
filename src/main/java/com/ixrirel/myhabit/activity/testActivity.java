/*
 * Demo screen with a floating button that shows a Snackbar and a container holding two buttons.
 * Each toggle tap appends a TextView to the container and, on API 21 and later, plays a circular
 * reveal of the whole container from its centre. Each delete tap removes the newest appended
 * TextView and never removes the container's own buttons, because it compares against the child
 * count recorded at setup.
 */
package com.ixrirel.myhabit.activity;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ixrirel.myhabit.R;

public class testActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing a null action listener shows the "Action" label, but tapping it only
                // dismisses the bar.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // The toggle and delete buttons are children of this container, so the delete logic has to
        // count them and leave them in place.
        final LinearLayout container = findViewById(R.id.ll_add);
        Button toggleButton = container.findViewById(R.id.toggle);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = new TextView(testActivity.this);
                textView.setText("dsflksjlfaskflajfsaljfajlfjlajfllfajljl");
                container.addView(textView);
                // ViewAnimationUtils.createCircularReveal exists only from Lollipop on, so older
                // devices just get the visibility change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int cx = container.getWidth() / 2;
                    int cy = container.getHeight() / 2;
                    // The radius reaches the container's corners from its centre: for a 400×300
                    // container, cx=200 and cy=150, so the radius is hypot(200,150)=250.
                    float finalRadius = (float) Math.hypot(cx, cy);
                    Animator revealAnimator = ViewAnimationUtils.createCircularReveal(container, cx, cy, 0, finalRadius);
                    container.setVisibility(View.VISIBLE);
                    revealAnimator.start();
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
        Button btnDelete = container.findViewById(R.id.btdelete);
        // The container's own children, the two buttons, which delete leaves in place.
        final int ownChildCount = container.getChildCount();

        // Example: with ownChildCount 2, three toggle taps give 5 children; three deletes bring
        // the count back to 2, and a fourth delete does nothing.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the child added last, which is the newest TextView from a toggle tap.
                if (container.getChildCount() > ownChildCount) {
                    container.removeViewAt(container.getChildCount() - 1);
                }
            }
        });
        // The delete button fades from transparent to opaque over the platform's short animation
        // time; setListener(null) clears any listener left on the view's reused animator.
        btnDelete.setAlpha(0f);
        btnDelete.animate().alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);

    }

}

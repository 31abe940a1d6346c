/*
 * Base activity that, on create, hands screen rotation to UIHelper and keeps configuration changes
 * on UIHelper's orientation. After a layout is set by resource id, it gives every TextView in the
 * window one default typeface.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

/**
 * 독립적으로 실행되는 Activity들에 대한 기본 베이스를 제공한다.
 *
 *  @ingroup ui
 */
public abstract class PPBaseActivity extends Activity {

    private Typeface mTypeface = null;

    /**
     * Walks the view tree depth-first and sets the typeface on each TextView child, subclasses
     * such as Button included. The root itself is only searched, never given the font, but
     * starting from the decor view still reaches every TextView below it.
     */
    private void setGlobalFont(View root) {
        if (root != null) {
            if (root instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) root;
                int childCount = vg.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    View v = vg.getChildAt(index);
                    if (v instanceof TextView) {
                        ((TextView) v).setTypeface(mTypeface);
                    }
                    setGlobalFont(v);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Overwrites the orientation reported by the system with UIHelper's value before the
        // superclass sees it, so handlers further up keep the orientation this activity chose.
        final int orientation = UIHelper.getScreenOrientation(this);
        if (newConfig.orientation != orientation) {
            newConfig.orientation = orientation;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.doRotateScreenIncludingSensorLandscape(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Filled lazily on the first setContentView; later calls reuse the same typeface.
        if (mTypeface == null) {
            mTypeface = Utility.PP_DEFAULT_FONT;
        }
        // The decor view is the window's top view, so views outside the inflated layout are
        // covered too. Views added after this call keep their own typeface.
        setGlobalFont(getWindow().getDecorView());
    }
}

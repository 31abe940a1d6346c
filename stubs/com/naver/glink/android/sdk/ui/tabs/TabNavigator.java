package com.naver.glink.android.sdk.ui.tabs;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;

import com.naver.glink.android.sdk.ui.ArticleFragment;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the outside community SDK's TabNavigator, which can't be had: only the members this project calls.
 * The SDK's screens stand on the back stack of the activity that shows them; the stand-in has no tab screens.
 */
public class TabNavigator {

  private static WeakReference<Activity> host = new WeakReference<Activity>(null);

  private static ProgressDialog loading;

  public static void setHost(Activity activity) {
    host = new WeakReference<Activity>(activity);
  }

  public static void goBack() {
    Activity activity = host.get();
    if (activity != null) {
      activity.getFragmentManager().popBackStack();
    }
  }

  /** With no tab screens, selecting a tab leaves the SDK's screens. */
  public static void selectTab(Tab.Type type) {
    Activity activity = host.get();
    if (activity != null) {
      activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
  }

  public static void showArticle(int articleId) {
    Activity activity = host.get();
    if (activity != null) {
      activity.getFragmentManager().beginTransaction()
          .replace(android.R.id.content, ArticleFragment.newInstance(articleId)).addToBackStack(null).commit();
    }
  }

  public static void showLoading() {
    Activity activity = host.get();
    if (loading == null && activity != null) {
      loading = ProgressDialog.show(activity, null, null, true);
    }
  }

  public static void hideLoading() {
    if (loading != null) {
      loading.dismiss();
      loading = null;
    }
  }
}

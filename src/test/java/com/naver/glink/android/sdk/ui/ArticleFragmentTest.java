package com.naver.glink.android.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.naver.glink.android.sdk.api.CafeStore;
import com.naver.glink.android.sdk.model.Comment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

  @Test
  public void readCommentsLinkListsTheArticlesComments() {
    // Comments are stored by article id, and article 8's comment must not appear in the list
    // below.
    CafeStore.addComment(7, new Comment("first"));
    CafeStore.addComment(8, new Comment("other article"));
    Activity activity = Robolectric.setupActivity(Activity.class);
    ArticleFragment fragment = ArticleFragment.newInstance(7);
    // commitNow attaches the fragment synchronously, so fragment.webView exists on the next line.
    activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    ShadowWebView web = shadowOf(fragment.webView);
    assertEquals("http://127.0.0.1/cafe/articles/7?lang=en", web.getLastLoadedUrl());

    web.getWebViewClient().shouldOverrideUrlLoading(fragment.webView, "glink://readComments?page=1");
    // The comment list is loaded only after the main looper runs its queued work.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("javascript:listComments([{\"content\":\"first\"}])", web.getLastLoadedUrl());
  }
}

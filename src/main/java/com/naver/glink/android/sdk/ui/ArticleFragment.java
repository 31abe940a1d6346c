package com.naver.glink.android.sdk.ui;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkUtils;
import com.naver.glink.android.sdk.api.CafeResponseLoader;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.model.BaseModel;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.ui.base.DialogHelper;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.widget.ImageListDialog;
import com.naver.glink.android.sdk.ui.write.event.WriteDoneEvent;
import com.naver.glink.android.sdk.util.NetworkUtil;
import com.naver.glink.android.sdk.util.UrlOpener;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleFragment extends DialogHelper {

  /**
   * Model that carries only the article id, set once in the constructor.
   */
  public static class ArticleModel extends BaseModel {

    public final int articleId;

    ArticleModel(int articleId) {
      this.articleId = articleId;
    }
  }

  private static final long DELAY_MILLIS = 100;

  /**
   * Key for the article id in the fragment arguments; newInstance writes it and onCreate reads it
   * back.
   */
  private static final String ARG_ARTICLE_ID_KEY = "com.naver.glink.ARG_ARTICLE_ID";

  private static final String TAG = ArticleFragment.class.getSimpleName();

  /**
   * Article metadata from a separate request; it stays null until something assigns it.
   */
  Responses.ArticleMetaDataResponse metaData;

  private int articleId;

  private SwipeRefreshLayout swipeRefresh;

  View backButton;

  /**
   * 글을 보여주는 WebView
   */
  WebView webView;

  /**
   * True from onViewCreated until the first page reaches more than 50% progress or finishes;
   * nothing sets it back to true afterwards.
   */
  private boolean pageLoading;

  /**
   * The id goes into the arguments Bundle rather than a field, so it survives when the system
   * recreates the fragment.
   */
  public static ArticleFragment newInstance(int articleId) {
    ArticleFragment fragment = new ArticleFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ARTICLE_ID_KEY, articleId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * 갤러리에서 지원하는 화면을 띄운다.
   */
  private void showImages(int selected, List<String> images) {
    // Adds the dialog without a back-stack entry, under the tag "image", starting at the selected
    // index.
    FragmentTransaction ft =
        getActivity().getFragmentManager().beginTransaction().add(ImageListDialog.newInstance(selected, images), "image");
    ft.commit();
  }

  private void handleUri(Uri uri) {
    if (uri != null) {
      String host = uri.getHost();
      if (!TextUtils.isEmpty(host)) {
        switch (host) {
          // All imgUrl parameters are passed in order, and index chooses which one is shown first.
          case "showArticlePhotoList":
            // 이미지 보여주기 이벤트
            int index = Integer.valueOf(uri.getQueryParameter("index"));
            showImages(index, uri.getQueryParameters("imgUrl"));
            break;
          case "readComments":
            int page = Integer.valueOf(uri.getQueryParameter("page"));
            loadComments(page);
            break;
          case "back":
            TabNavigator.goBack();
            break;
          default:
            // Unknown hosts are only logged, and the page stays as it is.
            Log.d(TAG, "host: " + host + "에 대한 처리가 없습니다.");
        }
      }
    }
  }

  /**
   * reload and the user-agent setup both take values from this request, so page loads and the
   * WebView's identity come from one place.
   */
  private Request<Response> createArticleRequest() {
    return Requests.articleRequest(articleId, SdkUtils.articleRequestOption());
  }

  private void requireMembership(final Runnable callback) {
    if (metaData == null) {
      Request<Response> request = Requests.articleMetaDataRequest(articleId);
      request.execute(getActivity(), new RequestListener(true) {
        public void handleSuccess(Responses.ArticleMetaDataResponse response) {
          metaData = response;
          requireMembership(callback);
        }

        public void handleFailure(Responses.ArticleMetaDataResponse response, VolleyError error) {
          if (response != null && response.hasErrorMessage()) {
            DialogUtils.showAlert(getActivity().getFragmentManager(), response.getError().errorMessage);
          } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.retry_after_a_while_message),
                Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onFailure(Response response, VolleyError error) {
          handleFailure((Responses.ArticleMetaDataResponse) response, error);
        }

        @Override
        public void onSuccess(Response response) {
          handleSuccess((Responses.ArticleMetaDataResponse) response);
        }
      });
    } else {
      if (metaData.isCafeMember) {
        if (callback != null) {
          callback.run();
        }
      } else {
        // 가입이 되어있지 않으면 가입 페이지로 보낸다.
        DialogUtils.showConfirm(getActivity().getFragmentManager(), getActivity().getString(R.string.require_join_message),
            new DialogUtils.ActionListener() {
              @Override
              public void onDialogAction(DialogInterface dialogInterface, int i) {
                TabNavigator.selectTab(Tab.Type.PROFILE);
              }
            });
      }
    }
  }

  /**
   * Fetches one page of comments and hands the result to the page by loading a javascript: URL.
   * returnValue goes into the script text as is through %s. Only onSuccess is overridden, and
   * nothing is injected when success is false.
   */
  private void loadComments(int page) {
    Request<Response> request = Requests.commentsRequest(articleId, page);
    request.execute(getActivity(), new RequestListener() {
      public void handleComments(Responses.CommentsResponse response) {
        if (response.success) {
          webView.loadUrl(String.format("javascript:listComments(%s)", response.returnValue));
        }
      }

      @Override
      public void onSuccess(Response response) {
        handleComments((Responses.CommentsResponse) response);
      }
    });
  }

  /**
   * When offline, the spinner has to be stopped here because no page load will finish and stop it.
   * When online, the spinner is stopped later by PageClient.onPageFinished, on both success and
   * error.
   */
  @Override
  public void reload() {
    if (!NetworkUtil.isConnected(getActivity())) {
      showError(R.string.network_error);
      swipeRefresh.setRefreshing(false);
    } else {
      Request<Response> request = createArticleRequest();
      webView.loadUrl(request.getUrl(), request.getHeaders());
    }
  }

  /**
   * Otto delivers WriteDoneEvent here, and the article is loaded again.
   */
  @Subscribe
  public void onArticleWritten(WriteDoneEvent event) {
    reload();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, articleId stays 0.
    if (getArguments() != null) {
      articleId = getArguments().getInt(ARG_ARTICLE_ID_KEY);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_article, container, false);
  }

  @Override
  public void onDestroy() {
    // The WebView is not destroyed on API level 19.
    if (Build.VERSION.SDK_INT != 19) {
      webView.destroy();
    }
    super.onDestroy();
  }

  /**
   * Hides any fullscreen custom view and removes the listener that onResume added, so listeners
   * don't pile up across pause and resume cycles.
   */
  @Override
  public void onPause() {
    super.onPause();
    SdkUtils.hideCustomView(getActivity());
    getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    webView.onPause();
  }

  /**
   * A new listener is created on every resume and kept in backStackListener, so onPause can remove
   * that same instance. The listener shows the back button again after any back-stack change.
   */
  @Override
  public void onResume() {
    webView.onResume();
    backButton.setVisibility(View.VISIBLE);

    final FragmentManager manager = getActivity().getFragmentManager();
    backStackListener = new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
          manager.getBackStackEntryAt(i);
        }
        backButton.setVisibility(View.VISIBLE);
      }
    };
    manager.addOnBackStackChangedListener(backStackListener);
    super.onResume();
  }

  private FragmentManager.OnBackStackChangedListener backStackListener;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Set before the first reload so that onPageStarted shows the loading indicator for that load.
    pageLoading = true;
    webView = (WebView) view.findViewById(R.id.web_view);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebChromeClient(new ChromeClient());
    webView.setWebViewClient(new PageClient());
    // The request's user agent is appended to the WebView default rather than replacing it; an
    // empty or null value leaves the default unchanged.
    String userAgent = createArticleRequest().getUserAgent();
    if (!TextUtils.isEmpty(userAgent)) {
      webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + userAgent);
    }
    webView.setOnTouchListener(new View.OnTouchListener() {
      float downX;
      float downY;

      @Override
      public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          downX = event.getX();
          downY = event.getY();
        }
        return false;
      }
    });
    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    swipeRefresh.setColorSchemeResources(R.color.green1);
    // Pull-to-refresh uses the same path as the first load and a WriteDoneEvent.
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        reload();
      }
    });
    backButton = view.findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TabNavigator.goBack();
      }
    });
    // Runs last because reload may touch swipeRefresh, which must already be assigned.
    reload();
  }

  /**
   * Login callback that acts on an article screen after login. The fragment is held through a
   * WeakReference, so a pending login does not keep it from being garbage collected. It acts only
   * when the login is synced and the fragment is still attached to an activity. RELOAD_ARTICLE and
   * RETRY_COMMENT both call reload.
   */
  static class ArticleLoginHandler implements Glink.OnLoggedInListener {

    enum After {
      RELOAD_ARTICLE, RETRY_COMMENT, LIKE_IT, GO_PROFILE
    }

    private final After action;

    private final WeakReference<ArticleFragment> fragmentRef;

    private final Comment comment;

    private final String profileId;

    private final boolean forceProfile;

    /**
     * Comment-based variant; the profile fields are fixed at null and false.
     */
    ArticleLoginHandler(After action, ArticleFragment fragment, Comment comment) {
      this.action = action;
      this.fragmentRef = new WeakReference<ArticleFragment>(fragment);
      this.comment = comment;
      this.profileId = null;
      this.forceProfile = false;
    }

    /**
     * Profile variant; comment is null.
     */
    ArticleLoginHandler(After action, ArticleFragment fragment, String profileId, boolean force) {
      this.action = action;
      this.fragmentRef = new WeakReference<ArticleFragment>(fragment);
      this.comment = null;
      this.profileId = profileId;
      this.forceProfile = force;
    }

    /**
     * Passes a null comment because reloading needs no comment.
     */
    static ArticleLoginHandler reloadArticleHandler(ArticleFragment fragment) {
      return new ArticleLoginHandler(After.RELOAD_ARTICLE, fragment, null);
    }

    static ArticleLoginHandler retryCommentHandler(ArticleFragment fragment, Comment comment) {
      return new ArticleLoginHandler(After.RETRY_COMMENT, fragment, comment);
    }

    static ArticleLoginHandler goProfileHandler(ArticleFragment fragment, String profileId, boolean forceProfile) {
      return new ArticleLoginHandler(After.GO_PROFILE, fragment, profileId, forceProfile);
    }

    /**
     * Also passes a null comment; only the action distinguishes it from the reload handler.
     */
    static ArticleLoginHandler likeItHandler(ArticleFragment fragment) {
      return new ArticleLoginHandler(After.LIKE_IT, fragment, null);
    }

    @Override
    public void onLoggedIn(boolean isSynced) {
      if (isSynced) {
        ArticleFragment fragment = fragmentRef.get();
        if(fragment != null && fragment.getActivity() != null) {
          switch (action) {
            case RELOAD_ARTICLE:
              fragment.reload();
              break;
            case RETRY_COMMENT:
              fragment.reload();
              break;
            default:
              break;
          }
        }
      }
    }
  }

  /**
   * Tracks errors per load: onPageStarted clears errorCode, onReceivedError records it, and
   * onPageFinished shows or hides the error view based on it.
   */
  class PageClient extends WebViewClient {

    /**
     * Literal text searched for in the finished page, including its quotes.
     */
    static final String ERROR_CODE_024 = "\"error_code\":\"024\"";

    /**
     * 0 means no error was reported since the last page start.
     */
    int errorCode = 0;

    /**
     * After each successful load, the one-shot find listener sets this to 1 if the text in
     * ERROR_CODE_024 appears in the page and to 0 if it does not.
     */
    int findCount = 0;

    private PageClient() {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      TabNavigator.hideLoading();
      pageLoading = false;
      if (errorCode == 0) {
        hideError();
        webView.setFindListener(new WebView.FindListener() {
          @Override
          public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
            if (numberOfMatches > 0) {
              if (findCount == 0) {
                findCount++;
              }
            } else {
              findCount = 0;
            }
            // The listener removes itself after the first result, so each finished page triggers
            // one update.
            webView.setFindListener(null);
          }
        });
        view.findAllAsync(ERROR_CODE_024);
      } else {
        showError(R.string.network_error);
      }
      // Runs on both success and error, so a pull-to-refresh always ends here.
      swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      errorCode = 0;
      if (pageLoading) {
        TabNavigator.showLoading();
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      this.errorCode = errorCode;
    }

    /**
     * Returning true means the URL is handled natively and the WebView does not navigate;
     * returning false lets the WebView load it, as with any other scheme.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url == null) {
        return false;
      }
      if (url.startsWith("glink://")) {
        handleUri(Uri.parse(url));
        return true;
      } else if (url.startsWith("http://")) {
        // 카페 글이라면 글 화면으로 이동한다.
        int articleId = parseCafeArticleId(url);
        if (articleId == -1) {
          UrlOpener.openUrl(getActivity(), url);
        } else {
          TabNavigator.showArticle(articleId);
        }
        return true;
      } else if (url.startsWith("https://")) {
        // 링크 열기
        UrlOpener.openUrl(getActivity(), url);
        return true;
      } else if (url.startsWith("intent://")) {// intent 링크 열기
        UrlOpener.openUrl(getActivity(), url);
        return true;
      }
      return false;
    }

    /**
     * Returns -1 when no cafe data is loaded or the URL has no match. find() accepts a match
     * anywhere in the URL. Group 1 is the optional "m." prefix and group 2 is the digits, so
     * ".../<cafeUrl>/4821" gives 4821. A digit run beyond int range makes parseInt throw.
     */
    int parseCafeArticleId(String url) {
      Responses.CafeResponse cafeData = CafeResponseLoader.getCafeResponse();
      if (cafeData != null) {
        // cafeData.cafeUrl is placed into the regular expression as written.
        String pattern = "http://(m.)?cafe.naver.com/" + cafeData.cafeUrl + "/(\\d+)";
        Pattern cafeLinkPattern = Pattern.compile(pattern);
        Matcher matcher = cafeLinkPattern.matcher(url);
        if (matcher.find() && matcher.groupCount() >= 2) {
          return Integer.parseInt(matcher.group(2));
        }
      }
      return -1;
    }

  }

  /**
   * Make up for WebChromeClient of web view of articles.
   */
  private class ChromeClient extends WebChromeClient {

    /**
     * Inflated on first request and reused after that.
     */
    private View videoProgressView;

    @Override
    public View getVideoLoadingProgressView() {
      if (videoProgressView == null) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        videoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
      }
      return videoProgressView;

    }

    /**
     * Handles popup requests by giving the transport a new WebView and sending the message back to
     * its target; returning true tells the WebView a window was supplied.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      WebView newWindow = new WebView(view.getContext());
      WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
      transport.setWebView(newWindow);
      resultMsg.sendToTarget();
      return true;
    }

    @Override
    public void onHideCustomView() {
      SdkUtils.hideCustomView(getActivity());
    }

    /**
     * Hides the loading indicator once progress passes 50, before the page finishes. Clearing
     * pageLoading here stops later page starts from showing it again.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      if (newProgress > 50) {
        TabNavigator.hideLoading();
        pageLoading = false;
      }
    }

    /**
     * The fullscreen view and its callback go to SdkUtils. onHideCustomView and onPause both hide
     * it through the same helper.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      SdkUtils.showCustomView(getActivity(), view, callback);
    }
  }


}

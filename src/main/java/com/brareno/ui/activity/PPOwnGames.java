/*
 * Shows the logged-in member's games in a list, with a pluralized total above it. reloadData sends
 * one composite GET for the member's info and the first page of their games. It stores the contact
 * on PPCore and passes the page to setGameList, which refills the adapter and fetches further
 * pages on demand. A flag keeps a second reload from starting while one is running. Returning from
 * the login popup may exit to the game; any other child activity that returns RESULT_OK triggers a
 * reload.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.activity.login.LoginControllerDataStore;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.OnMoreListener;
import com.brareno.ui.widget.PPGameAdapter;
import com.brareno.ui.widget.PPGameItem;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.List;
import java.util.Map;

public class PPOwnGames extends PPTitleActivity {

	PPGameAdapter gameAdapter;

	RoundedRectListView gameList;

	/**
	 * Request code checked in onActivityResult to tell the login popup apart from other child
	 * activities.
	 */
	private int ACTIVITY_POPUP_LOGIN = 123;

	final void setGameList(PagingList<App> games) {
		
		// One placeholder drawable and pixel width are shared by every item, including items added
		// by later page loads.
		final BitmapDrawable icon = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pp_loading_icon_game));
		final int imgWidth = getResources().getDimensionPixelSize(R.dimen.pp_img_app);
		
		// Clearing first makes a reload replace the list instead of appending to it.
		gameAdapter.clear();

		for (App app : games.getList()) {
			gameAdapter.add(new PPGameItem(app, icon, imgWidth));
		}
		// The next-page parameter of this page is what onMore receives when more items are
		// requested.
		gameAdapter.setPagingParam(games.nextPageParam());
		gameAdapter.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMore(PagingParam pagingParam) {
				// Each further page is appended through the adapter's MoreApiCallback, passing -1
				// and the received paging parameter to getMemberAppList.
				PPCore.getInstance().getMemberAppList(gameAdapter.new MoreApiCallback<App>() {
							@Override
							public void addItem(List<App> clist) {
								for (App app : clist) {
									gameAdapter.add(new PPGameItem(app, icon, imgWidth));
								}
							}
						}, -1, pagingParam
				);
			}
		});
		gameAdapter.notifyDataSetChanged();
		
		// The plural form is chosen from Utility.getPPQuantity of the total, and applyFormatArg
		// then writes the total into that text.
		String mediatorIconName = getApplicationContext().getResources().getQuantityString(R.plurals.pp_me_own_games, Utility.getPPQuantity(games.getTotal()));
		
		TextView gameCount = (TextView) findViewById(R.id.pp_main_me_own_games);
		gameCount.setText(mediatorIconName);
		Utility.applyFormatArg((TextView) findViewById(R.id.pp_main_me_own_games), games.getTotal());
	}

	@Override
	int getContentId() {
		return R.layout.pp_own_games;
	}

	@Override
	void init() {
		gameList = (RoundedRectListView) findViewById(R.id.pp_main_me_games);
		gameList.setChoiceMode(ListView.CHOICE_MODE_NONE);

		// Anonymous subclass whose only change is making showArrow return false for this list.
		gameAdapter = new PPGameAdapter(getApplicationContext()) {
			protected boolean showArrow() {
				return false;
			};
		};
		gameAdapter.setListViewHeightAutoChange(gameList);
		gameList.setAdapter(gameAdapter);

		gameAdapter.addEmptyGoneView(findViewById(R.id.pp_main_me_own_games));

		reloadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ACTIVITY_POPUP_LOGIN) {
			boolean isChange = false;
			// The member id saved before the login popup is compared with the current one to
			// detect a switch of account.
			if (LoginControllerDataStore.getMemberSettingBeforeMemberId() != PPCore.getInstance().getLoginMember().getMemberId()) {
				isChange = true;
			}

			// a non-anonymous member always returns to the game
			if (isChange || (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.N)) {
				UIHelper.exitToGame(this);
			}
		} else {
			// For any other request code, only a RESULT_OK result reloads the data.
			if (resultCode == Activity.RESULT_OK)
				reloadData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true))
			finish();
		else {
			setTitle(getString(R.string.pp_main_me_mygame));
		}
	}

	@Override
	protected void reloadData() {
		// Returns without sending a request while isLoadingData is set, so repeated calls don't
		// overlap.
		if (isLoadingData.get())
			return;
		isLoadingData.set(true);
		showLoadingSplash();

		// First page (PagingParam(0)) merged with member_id "@self", the same member the info
		// request asks for.
		Map<String, Object> gameParam = new PagingParam(0).toMap();
		gameParam.putAll(Util.newMap("member_id", "@self"));

		// Both items go in one composite request; their keys "my_info" and "my_games" are how
		// onSuccess finds each result.
		CompositeUrlRequest compositeReq = new CompositeUrlRequest(HttpMethod.GET);
		compositeReq.addReqItem(new CompositeReqItem("my_info", RequestFactory.MEMBER_INFO, Util.newMap("member_id", "@self")));
		compositeReq.addReqItem(new CompositeReqItem("my_games", RequestFactory.MEMBER_APPS, gameParam));

		PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {

			@Override
			public void onError(Throwable e) {
				// Errors are handed to gotoError; the loading splash is not stopped in this
				// callback.
				gotoError(e);
			}

			@Override
			public void onSuccess(Map<String, CompositeRespItem> result) {
				// The contact on PPCore is refreshed from the member info before the game list is
				// filled.
				MemberInfo memberInfo = (MemberInfo) result.get("my_info").getResultObject();
				PPCore.getInstance().setContact(memberInfo.getContact());

				CompositeRespItem gamesItem = result.get("my_games");
				PagingList<App> myGames = (PagingList<App>) gamesItem.getResultObject();
				setGameList(myGames);

				stopLoadingSplash();
			}
		}, compositeReq, null
		);
	};
}

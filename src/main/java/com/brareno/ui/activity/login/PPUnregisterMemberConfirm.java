/*
 * A confirmation screen for leaving the membership: it lists the apps tied to the member and
 * removes the account after a second confirmation. onCreate closes at once when
 * Utility.checkValidInstance(true) fails; otherwise it builds the widgets and the list, then the
 * listeners. Confirming clears device-use, policy-agreement and local push settings, then calls
 * unRegisterUserData. Success logs out and exits to the game, and failure shows an alert. The
 * close button and Back both end the screen with RESULT_CANCELED.
 */
package com.brareno.ui.activity.login;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPGameAdapter;
import com.brareno.ui.widget.PPGameItem;
import com.brareno.ui.widget.RectangleListView;

import java.util.List;

public class PPUnregisterMemberConfirm extends PPWhiteBaseActivity {

    Button closeBtn, confirmBtn;
    TextView listTitle;
    RectangleListView appList;
    PPCommonAdapter<PPGameItem> gameAdapter;

    @Override
    protected int getContentId() {
        return R.layout.pp_white_unregister_member_confirm;
    }

    @Override
    protected int getFooterId() {
        return 0;
    }

    @Override
    protected int getBottomId() {
        // This footer layout provides the pp_btn_agree button that setWidget turns into the
        // unregister button.
        return R.layout.pp_white_footer_agree;
    }

    @Override
    protected void init() {
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0 for both animations turns off the window transition for this screen.
        this.overridePendingTransition(0, 0);
        if (!Utility.checkValidInstance(true)) {
            finish();
        } else {
            setWidget();
            setListener();
        }
    }

    private void setListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unregister steps run only from this dialog's positive button, so the footer
                // button alone never removes the account.
                UIHelper.showConfirmDiag(PPUnregisterMemberConfirm.this,
                        getString(R.string.pp_unregister_auto_info_alert), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Local state is cleared before the server request is made, so it
                                // stays cleared even if that request fails.
                                Utility.unsetDeviceUsed();
                                PPCore.getInstance().setUsedDevice(false);
                                Utility.setAgreeAllPolicy(false);
                                Utility.removeLocalPushAllow();
                                ApiCallbackAdapter<Boolean> cb = new ApiCallbackAdapter<Boolean>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // On failure the screen stays open and shows a generic
                                        // failure message.
                                        UIHelper.showConfirmDiag(PPUnregisterMemberConfirm.this,
                                                getString(R.string.pp_err_message_fail));
                                    }

                                    @Override
                                    public void onSuccess(Boolean result) {
                                        super.onSuccess(result);
                                        // Logs out locally once the server confirms the removal,
                                        // then leaves the SDK screens.
                                        PPCore.getInstance().logout();
                                        UIHelper.exitToGame(PPUnregisterMemberConfirm.this);

                                    }

                                };
                                PPCore.getInstance().unRegisterUserData(cb);
                            }
                        }, R.string.pp_confirm, true);
            }
        });
    }

    private void setWidget() {
        setTitle(getString(R.string.pp_unregister_member_title));
        titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
        closeBtn = titleView.getRightButton(getString(R.string.pp_close));

        confirmBtn = (Button) findViewById(R.id.pp_btn_agree);
        confirmBtn.setText(R.string.pp_unregister_member_title);
        listTitle = (TextView) findViewById(R.id.pp_list_top_row);
        appList = (RectangleListView) findViewById(R.id.pp_member_unregister_confirm_apps);
        setAppList();
    }

    private void setAppList() {
        // An anonymous adapter subclass that hides the row arrows, because rows here are for
        // display only.
        gameAdapter = new PPGameAdapter(getApplicationContext(), R.layout.pp_row_common_list) {
            @Override
            protected boolean showArrow() {
                return false;
            }
        };

        gameAdapter.setListViewHeightAutoChange(appList);

        appList.setAdapter(gameAdapter);
        // With no choice mode, clicking, focus or selection, the list cannot be interacted with.
        appList.setChoiceMode(ListView.CHOICE_MODE_NONE);

        appList.setClickable(false);
        appList.setFocusable(false);
        appList.setSelected(false);

        // One loading placeholder drawable is shared by every row.
        final BitmapDrawable loading = Utility.getBitmapDrawable(R.drawable.pp_loading_icon_game, getResources());
        PPCore.getInstance().getMemberAppList(gameAdapter.new MoreApiCallback<App>() {

            @Override
            public void addItem(List<App> result) {
                // A null result leaves both the list and the title unchanged.
                if (result != null) {

                    for (App app : result) {
                        gameAdapter.add(new PPGameItem(app, loading, getResources()
                                .getDimensionPixelSize(R.dimen.pp_img_profile_small)));
                    }

                    // The count is the size of this result, e.g. three apps give the title plus "
                    // (3개)".
                    listTitle.setText(getString(R.string.pp_unregister_list_title) + " (" + result.size() + "개)");
                }
            }
        }, -1L, new PagingParam(0L, 99999L));
        gameAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the close button and Back, so both end the screen the same way.
     */
    protected void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

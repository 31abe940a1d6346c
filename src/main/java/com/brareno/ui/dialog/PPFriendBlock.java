/*
 * Shows every friend returned by listFriendAll in a list whose rows carry block and unblock
 * buttons, and toggles a friend's block state through PPCore.setBlock. The adapter is filled once
 * in onCreate, and each row is rebound from its ContactFriend's status code on every getView call.
 * A successful block or unblock updates that friend's status in memory and refreshes the list
 * rather than fetching it again.
 */
package com.brareno.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ContactFriend;
import com.brareno.core.internal.model.ContactPagingList;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;

/**
 * The member's friends, each with a block and an unblock button. Closing the screen reports
 * view kind 4 to the game.
 */
public class PPFriendBlock extends Activity {
    /** status_cd of a blocked friend. */
    static final String STATUS_BLOCKED = "B";

    /**
     * Holds the ContactFriend objects whose status codes setBlock edits in place.
     */
    ArrayAdapter<ContactFriend> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_white_diag_friend_break);
        adapter = new ArrayAdapter<ContactFriend>(this, R.layout.pp_white_diag_friend_break_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are rebound in full, click listeners included, so a reused view
                // does not keep the previous friend's handlers.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.pp_white_diag_friend_break_item, parent, false);
                bindRow(row, getItem(position));
                return row;
            }
        };
        ((ListView) findViewById(R.id.friend_break)).setAdapter(adapter);

        PPCore.getInstance().listFriendAll(new ApiCallbackAdapter<ContactPagingList<ContactFriend>>() {
            @Override
            public void onSuccess(ContactPagingList<ContactFriend> result) {
                // A null list leaves the screen empty without an error.
                if (result.getList() != null) {
                    adapter.addAll(result.getList());
                }
            }

            @Override
            public void onError(Throwable e) {
                UIHelper.showAlertDialog(PPFriendBlock.this, e);
            }
        });
    }

    final void bindRow(View row, final ContactFriend friend) {
        ((TextView) row.findViewById(R.id.pp_name)).setText(friend.getNickname());
        boolean blocked = STATUS_BLOCKED.equals(friend.getStatusCd());
        // The badge is hidden with INVISIBLE, which keeps its space, while exactly one of the two
        // buttons is shown and the other is GONE.
        row.findViewById(R.id.profile_block_image).setVisibility(blocked ? View.VISIBLE : View.INVISIBLE);
        View block = row.findViewById(R.id.btn_block);
        View unblock = row.findViewById(R.id.btn_unblock);
        block.setVisibility(blocked ? View.GONE : View.VISIBLE);
        unblock.setVisibility(blocked ? View.VISIBLE : View.GONE);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBlock(friend, true);
            }
        });
        unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBlock(friend, false);
            }
        });
    }

    final void setBlock(final ContactFriend friend, final boolean block) {
        PPCore.getInstance().setBlock(new ApiCallbackAdapter<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Any status other than "B" counts as unblocked in bindRow, so unblocking writes
                // "N"; notifyDataSetChanged then rebinds the visible rows.
                friend.setStatusCd(block ? STATUS_BLOCKED : "N");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the friend's status is left unchanged and only a fixed message is
                // shown.
                UIHelper.showAlertDialog(PPFriendBlock.this, getString(R.string.pp_friend_block_error1));
            }
        }, friend.getMemberId(), block);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JSONManager.invokeOnViewClose(4);
    }
}

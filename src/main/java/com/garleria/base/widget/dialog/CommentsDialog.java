/*
 * onClick serves both the emoji views and the submit button, which it tells apart by view id; the
 * comment reaches the caller only through the CallBack given at construction.
 */
package com.garleria.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.ButterKnife;

import com.garleria.base.R;
import com.garleria.base.manager.CallBack;

/** Writes a comment: the emoji icon opens a row of emoji that go into the text; submit hands the comment on. */
public class CommentsDialog extends Dialog {
    EditText etComments;
    LinearLayoutCompat llEmoji;
    ImageView ivEmoji;
    private final CallBack<String> callBack;

    public CommentsDialog(Context context, CallBack<String> callBack) {
        super(context, R.style.CustomStyle);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comments);
        ButterKnife.bind(this);
        // Each tap flips the emoji row between visible and gone.
        ivEmoji.setOnClickListener(v -> llEmoji.setVisibility(llEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    void onClick(View v) {
        // Any view other than submit is treated as an emoji TextView, and its text is inserted at
        // the selection start.
        if (v.getId() != R.id.tv_submit) {
            etComments.getText().insert(etComments.getSelectionStart(), ((TextView) v).getText());
            return;
        }
        String comment = etComments.getText().toString().trim();
        // Blank or whitespace-only text leaves the dialog open and calls nothing.
        if (TextUtils.isEmpty(comment)) return;
        // The caller gets the text before the dialog closes.
        callBack.onCallBack(comment);
        dismiss();
    }
}

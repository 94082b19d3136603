/*
 * Reads a card code from an input field; onClick rejects blank input, and otherwise hands the
 * trimmed code to the caller and closes.
 */
package com.garleria.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.garleria.base.R;
import com.garleria.base.manager.CallBack;

/** Takes a card code and hands it on; the code is checked by whoever receives it. */
public class KamiDialog extends Dialog {
    EditText etContent;
    private final CallBack<String> callBack;

    public KamiDialog(Context context, CallBack<String> callBack) {
        super(context, R.style.CustomStyle);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kami);
        ButterKnife.bind(this);
    }

    void onClick(View v) {
        // Trimmed, so surrounding spaces never reach the receiver.
        String code = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // Blank input shows the hint as a field error and keeps the dialog open.
            etContent.setError(getContext().getString(R.string.movie_kami_hint));
            return;
        }
        // The caller receives the code before dismiss closes the dialog.
        callBack.onCallBack(code);
        dismiss();
    }
}

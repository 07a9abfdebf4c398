/*
 * Wraps an Android Dialog built from dialog_call_custom. The constructor calls initView to create
 * the dialog and its views, then centres the window and sets its width. The dialog does not open
 * itself: the caller sets an optional callback and calls show. Cancel, a tap outside and the call
 * button each close it.
 */
package com.app.zhongguying.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.zhongguying.R;

/**
 * Centred dialog showing the customer-service number; the call button hands the number to the
 * callback and closes the dialog.
 */
public class CallCustomDialog implements OnClickListener {

	private Dialog dialog;

	private Context mContext;

	private String mPhoneNum;

	TextView tv_phone_num;
	TextView tv_cancel;
	TextView tv_call;

	private DialogCallback dialogcallback;

	public CallCustomDialog(Context con, WindowManager m, String phoneNum) {
		mContext = con;
		mPhoneNum = phoneNum;
		// initView has to run first, because it creates the dialog whose window is sized on the
		// next lines.
		initView();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes();
		// The cast truncates: a 1080 px wide display gives 864, and a 1081 px display gives 864.8,
		// which becomes 864.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕宽度的0.8
		dialogWindow.setAttributes(p);
	}

	public void initView() {

		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.dialog_call_custom);

		tv_phone_num = (TextView) dialog.findViewById(R.id.tv_phone_num);
		tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tv_call = (TextView) dialog.findViewById(R.id.tv_call);

		tv_phone_num.setText("客服电话：" + mPhoneNum);

		tv_cancel.setOnClickListener(this);
		tv_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_call:
			// Without a callback, the call button only closes the dialog.
			if (dialogcallback != null) {
				dialogcallback.onCall(mPhoneNum);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setDialogCallback(DialogCallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	public interface DialogCallback {
		public void onCall(String phoneNum);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}

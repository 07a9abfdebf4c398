/*
 * Bottom-anchored dialog for picking a count of at least one plus a text note, which are returned
 * through DialogCallback on confirm. Both constructors first set the fields that initView reads.
 * They then call initView to build the Dialog and stretch its window to the full screen width.
 * initView must run before the window is touched, because it is what creates dialog. The decrease
 * button is dimmed and made unclickable at one and is restored by an increase. show, hide and
 * dismiss forward to the wrapped Dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.zhongguying.R;

public class ChooseCountDialog implements OnClickListener {

	private Dialog dialog;
	
	private Context mContext;

	ImageView iv_decrease_count;
	ImageView iv_increase_count;
	
	TextView tv_confirm;
	TextView tv_count;
	
	/**
	 * Starts at 1; the second constructor can replace it before initView displays it.
	 */
	int mCurrentCount = 1;
	
	/**
	 * Read by initView to decide whether to prefill the note and relabel the confirm button.
	 */
	private boolean isShowDesc;
	
	private DialogCallback dialogcallback;
	
	private String orderDesc;
	
	EditText et_content;

	public ChooseCountDialog(Context con,WindowManager m) {
		mContext = con;
		isShowDesc = false;
		// Must come before getWindow below, because initView is what creates dialog.
		initView();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogAnimationStyle);
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes();
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(p);
	}

	public ChooseCountDialog(Context con,WindowManager m,int count,String orderDesc) {
		mContext = con;
		// Assigned before initView so that the count and the prefilled note appear on first
		// display.
		mCurrentCount = count;
		this.orderDesc = orderDesc;
		isShowDesc = true;
		initView();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogAnimationStyle);
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes();
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(p);
	}

	public void initView() {

		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setContentView(R.layout.dialog_choose_count);
		// 获取Dialog布局中的控件

		iv_decrease_count = (ImageView)dialog.findViewById(R.id.iv_decrease_count);
		iv_increase_count = (ImageView)dialog.findViewById(R.id.iv_increase_count);
		
		tv_confirm = (TextView)dialog.findViewById(R.id.tv_confirm);
		tv_count = (TextView)dialog.findViewById(R.id.tv_count);
		et_content = (EditText)dialog.findViewById(R.id.et_content);
		
		// Concatenating turns the int into a String, because an int passed to setText would be
		// taken as a resource id.
		tv_count.setText(mCurrentCount + "");
		if(isShowDesc) {
			et_content.setText(orderDesc);
			tv_confirm.setText("确认");
		}
		
		iv_decrease_count.setOnClickListener(this);
		iv_increase_count.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.iv_decrease_count:
			
			// At or below 1 the count is left unchanged: the label shows 1 and the button is
			// dimmed and disabled.
			if(mCurrentCount <= 1) {
				tv_count.setText("1");
				iv_decrease_count.setAlpha(0.4f);
				iv_decrease_count.setClickable(false);
			}
			else {
				
				mCurrentCount --;
				tv_count.setText(mCurrentCount + "");
				
				// For example, from 2 a press gives 1, and the button is disabled at once so that
				// a further press does not fire.
				if(mCurrentCount == 1) {
					iv_decrease_count.setAlpha(0.4f);
					iv_decrease_count.setClickable(false);
				}
			}
			
			break;
		
		case R.id.iv_increase_count:
			
			mCurrentCount ++;
			
			tv_count.setText(mCurrentCount + "");
			// Any increase from 1 re-enables decrease; for example, 1 becomes 2 and the button
			// returns to full opacity.
			if(mCurrentCount > 1) {
				iv_decrease_count.setAlpha(1F);
				iv_decrease_count.setClickable(true);
			}
		
			break;
		
		case R.id.tv_confirm:
			// Without a callback, confirm does nothing and the dialog stays open; with one, the
			// callback receives the count and the note text before dismissal.
			if(dialogcallback != null) {
				dialogcallback.onCallback(mCurrentCount,et_content.getText().toString());
				dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	public void setDialogCallback(DialogCallback dialogcallback){
		
		this.dialogcallback = dialogcallback;
	}

	/**
	 * Receives the chosen count and the text typed into the note field.
	 */
	public interface DialogCallback{
		public void onCallback(int count,String content);
	}
	
	public void show() {
		dialog.show();
	}

	/**
	 * Hides the window but keeps the Dialog, so show can bring it back with the same state,
	 * whereas dismiss removes it.
	 */
	public void hide() {
		dialog.hide();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
}

/*
 * Builds the three-button dialog in its constructor. setContent and setCustomerDialogListener
 * return the dialog, so callers can chain them to fill the texts and attach callbacks before
 * showing it. One shared click handler serves all three buttons and tells them apart by identity.
 */
package com.jalviren.android.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalviren.android.bendixinwen.R;

/**
 * A dialog with a title and three buttons; a button closes it and calls its listener method. It
 * opens and closes with an animation of R.integer.anim_dialog ms.
 */
public class CustomerDialog extends Dialog {

	private TextView titleTV;
	private Button firstBTN;
	private Button secondBTN;
	private Button thirdBTN;
	private ThreeBtnsDialogListener listener;

	/**
	 * With cancelable false the back key does not close it, so only a button does.
	 * requestWindowFeature has to come before setContentView.
	 */
	public CustomerDialog(Context context, boolean cancelable) {
		super(context, R.style.NobackDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_customer);
		setCancelable(cancelable);
		getWindow().setWindowAnimations(R.style.dialogAnim);
		titleTV = (TextView) findViewById(R.id.dialog_title);
		firstBTN = (Button) findViewById(R.id.dialog_first);
		secondBTN = (Button) findViewById(R.id.dialog_second);
		thirdBTN = (Button) findViewById(R.id.dialog_third);
		firstBTN.setOnClickListener(buttonClick);
		secondBTN.setOnClickListener(buttonClick);
		thirdBTN.setOnClickListener(buttonClick);
	}

	public CustomerDialog setContent(String title, String first, String second, String third) {
		titleTV.setText(title);
		firstBTN.setText(first);
		secondBTN.setText(second);
		thirdBTN.setText(third);
		return this;
	}

	public CustomerDialog setCustomerDialogListener(ThreeBtnsDialogListener listener) {
		this.listener = listener;
		return this;
	}

	private View.OnClickListener buttonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the listener runs, whichever button was pressed. The
			// listener is called without a check, so it must be set before any click.
			dismiss();
			if (v == firstBTN) {
				listener.onFirstClick();
			} else if (v == secondBTN) {
				listener.onSecondClick();
			} else {
				listener.onThirdClick();
			}
		}
	};

	public interface ThreeBtnsDialogListener {
		void onFirstClick();

		void onSecondClick();

		void onThirdClick();
	}
}

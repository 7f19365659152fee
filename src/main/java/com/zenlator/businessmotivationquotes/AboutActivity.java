/*
 * Shows an about page whose title reflects a free or pro mode stored in the "MyPurchaseInfo"
 * preferences, lets the user mail support, and offers a hidden key box that switches that mode.
 * onCreate binds the four buttons to this activity's onClick, hides the key box, reads the stored
 * mode into purchaseState and then draws the title from it. Submitting a matching key writes the
 * new mode, sets justUpgraded and calls finish. With that flag set, the overridden finish keeps
 * the activity open behind a dialog until its button calls quit.
 */
package com.zenlator.businessmotivationquotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrira.libs.Enums;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * Set only by doInput after it writes a new mode; finish reads it to choose between showing
	 * the closing dialog and closing at once.
	 */
	boolean justUpgraded = false;
	/**
	 * Starts as free and is overwritten by DetermineStatus in onCreate before SetupPage reads it.
	 */
	Enums.PurchaseState purchaseState = Enums.PurchaseState.FREE_MODE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The findViewById calls below only find the buttons, key box and title once this layout
		// is set, so it must come first.
		setContentView(R.layout.about); // Set the view

		// Set up listeners
		SetupListeners();
		
		DoCancel();

		// Must run before SetupPage, which picks the title text from the state read here.
		DetermineStatus();

		SetupPage();
	}

	private void DetermineStatus() {
		SharedPreferences settings = getSharedPreferences(
				"MyPurchaseInfo", MODE_PRIVATE);
		// A missing key reads as "FREE", so a fresh install shows the free title.
		String status = settings.getString("purchaseMode",
				"FREE");

		// Only the exact, case-sensitive value "PURCHASED" counts as pro; any other stored text
		// falls back to free.
		if (status.equals("PURCHASED"))
			purchaseState = Enums.PurchaseState.PURCHASE_MODE;
		else
			purchaseState = Enums.PurchaseState.FREE_MODE;
	}

	private void SetupPage() { // Setup the about page based on the status
		DoCancel();
		
		if (purchaseState == Enums.PurchaseState.PURCHASE_MODE) {
			TextView tv3 = (TextView) findViewById(R.id.textView3);
			String myTitle = "Biz Motivational Quotes 2016<br /><FONT COLOR='RED'>Pro Version</FONT>";
			// Html.fromHtml turns the br tag into a line break and the FONT tag into a coloured
			// span, so the version line shows under the name in its own colour.
			tv3.setText(Html.fromHtml(myTitle));
		} else {
			TextView tv3 = (TextView) findViewById(R.id.textView3);
			String myTitle = "Biz Motivational Quotes 2016<br /><FONT COLOR='White'>Free Version</FONT>";
			tv3.setText(Html.fromHtml(myTitle));
		}
	}

	// Setup listeners for buttons
	private void SetupListeners() {
		// All four buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		View contactButton = findViewById(R.id.btnContact);
		contactButton.setOnClickListener(this);

		View keyButton = findViewById(R.id.btnKey);
		keyButton.setOnClickListener(this);

		View submitButton = findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);

		View cancelButton = findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
	}

	// Send e-mail for feature/help
	private void sendEmail() {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "support@app-support.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"[ Biz Motivational Quotes 2016 ]");
			// The chooser offers any app that handles ACTION_SEND with text/plain; if none can
			// start, the exception is swallowed and the page stays as it was.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			// Do nothing
		}
	}

	// Show alerts
	public void ShowUpgradeAlert(String titleText, String messageText) {
		AlertDialog.Builder builder = (new AlertDialog.Builder(this))
				.setTitle(titleText)
				.setMessage(messageText)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The OK button only closes the dialog; nothing else on the page changes.
						dialog.dismiss();
					}
				});

		builder.show();
	}

	// Show input box for key
	private void DoUpgrade() {
		// Show stuff
		EditText txtEdit = (EditText) findViewById(R.id.editText1);
		Button btnSubmit1 = (Button) findViewById(R.id.btnSubmit);
		Button btnCancel1 = (Button) findViewById(R.id.btnCancel);
		// VISIBLE here pairs with INVISIBLE in DoCancel; the views keep their layout space either
		// way, so the page does not shift when the box appears.
		txtEdit.setVisibility(View.VISIBLE);
		btnSubmit1.setVisibility(View.VISIBLE);
		btnCancel1.setVisibility(View.VISIBLE);
	}
	

	private void DoCancel() { // Hide input box stuff
		EditText txtEdit = (EditText) findViewById(R.id.editText1);
		Button btnSubmit1 = (Button) findViewById(R.id.btnSubmit);
		Button btnCancel1 = (Button) findViewById(R.id.btnCancel);
		txtEdit.setVisibility(View.INVISIBLE);
		// Clearing the text means a cancelled and reopened box never resubmits an old key.
		txtEdit.setText("");
		btnSubmit1.setVisibility(View.INVISIBLE);
		btnCancel1.setVisibility(View.INVISIBLE);
	}

	public void doInput() {
		EditText txtEdit = (EditText) findViewById(R.id.editText1);
		// Holds the day of the month, 1 to 31, so the accepted key changes from day to day.
		int month = (new GregorianCalendar()).get(Calendar.DAY_OF_MONTH);

		// The trimmed input must equal a fixed prefix, the day number and a trailing x exactly; on
		// the 7th the middle part is 7. Input matching neither branch does nothing and leaves the
		// box open with its text.
		if (txtEdit.getText().toString().trim().equals("Xn1b!" + month + "x")) {

			SharedPreferences settings = getSharedPreferences(
					"MyPurchaseInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putString("purchaseMode", "PURCHASED");
			editor.putBoolean("PurchaseStatusChanged", true);
			// commit writes synchronously, so the new mode and the PurchaseStatusChanged flag are
			// stored before the activity starts closing.
			editor.commit();

			// Set before finish is called, because the overridden finish reads it to decide
			// whether to show the dialog.
			justUpgraded = true;
			this.finish();

		} else if (txtEdit.getText().toString().trim().equals("xxxxdowngrademexxxx")) {

			SharedPreferences settings = getSharedPreferences(
					"MyPurchaseInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// This text resets the mode to FREE and raises the same change flag as the upgrade
			// branch.
			editor.putString("purchaseMode", "FREE");
			editor.putBoolean("PurchaseStatusChanged", true);
			editor.commit();

			justUpgraded = true;
			this.finish();

		}
	}

	@Override
	public void finish() {
		// With justUpgraded set, closing waits on a dialog that cannot be cancelled, so the
		// activity ends only when its button calls quit.
		if (justUpgraded) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
							"Congratulations! You have now upgraded to the pro version. Thank you very much for your support!")
					.setCancelable(false)
					.setPositiveButton(
							"Restart Now",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									AboutActivity.this.quit();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		} else
			quit();
	}

	public void quit() {
		// Goes straight to Activity.finish, skipping the dialog check in the override above.
		super.finish();
	}

	@Override
	public void onClick(View v) { // Handle button presses
		// Views with any other id fall through with no action.
		switch (v.getId()) {
		case R.id.btnContact:
			sendEmail();
			break;
		case R.id.btnKey:
			DoUpgrade();
			break;
		case R.id.btnCancel:
			DoCancel();
			break;
		case R.id.btnSubmit:
			doInput();
			break;
		}
	}
}

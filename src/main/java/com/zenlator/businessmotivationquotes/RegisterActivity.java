/*
 * Sends the trimmed name and e-mail typed by the user as a subscribed Subscriber through
 * RestService's addSubscriber. Nothing is sent while isOnline() is false; an alert explains
 * instead. On success a flag is saved and the quotes screen replaces this one. On failure the
 * error message is shown and the user can press the button again.
 */
package com.zenlator.businessmotivationquotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalrira.libs.IntentVals;
import com.zalrira.libs.RestService;
import com.zalrira.libs.Subscriber;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subscribes the user's name and e-mail to the newsletter, then opens the quotes.
 */
public class RegisterActivity extends ActivityBase implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViewById(R.id.btnRegister).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!isOnline()) {
			ShowMyAlerts(getString(R.string.no_connection), getString(R.string.no_connection_message));
			return;
		}
		Subscriber subscriber = new Subscriber();
		subscriber.Name = ((EditText) findViewById(R.id.txtName)).getText().toString().trim();
		subscriber.Email = ((EditText) findViewById(R.id.txtEmail)).getText().toString().trim();
		subscriber.IsSubscribed = true;

		new RestService().getService().addSubscriber(subscriber, new Callback<Subscriber>() {
			@Override
			public void success(Subscriber saved, Response response) {
				// Records isRegistered in the MyPurchaseInfo preferences before moving on.
				// finish() then removes this screen from the back stack.
				SharedPreferences settings = getSharedPreferences("MyPurchaseInfo", MODE_PRIVATE);
				settings.edit().putBoolean("isRegistered", true).commit();
				startActivity(new Intent(RegisterActivity.this, IntentVals.MAIN_ACTIVITY_CLASS));
				finish();
			}

			@Override
			public void failure(RetrofitError error) {
				ShowMyAlerts(getString(R.string.register_failed), error.getMessage());
			}
		});
	}
}

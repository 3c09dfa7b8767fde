/*
 * Builds a vertical layout in code. It holds a purchase message followed by this device's
 * identifier, a buy button that starts the intent AboutSettings supplies, and a later button that
 * closes the screen. The identifier is the telephony device id, or the Wi-Fi MAC address without
 * colons when that id is null or blank.
 */
package com.aldaria.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaria.game.R;
import com.aldaria.settings.AboutSettings;

/**
 * Tells an unlicensed user how to buy the app, with the device id the licence is bound to.
 */
public class AuthenticateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final TextView message = new TextView(this);
		// When reading the identifier fails, an empty string is appended, so the message still
		// shows.
		message.setText(getString(R.string.buy_message) + "\n" + getImei());

		final Button buy = new Button(this);
		buy.setText(R.string.buy_button);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(AboutSettings.getAldaRiaROMIntent());
			}
		});

		final Button later = new Button(this);
		later.setText(R.string.later_button);
		later.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(message);
		layout.addView(buy);
		layout.addView(later);
		setContentView(layout);
	}

	/**
	 * The device id, else the Wi-Fi MAC address without colons.
	 */
	private String getImei() {
		try {
			final TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tmgr.getDeviceId();
			// A null id or one made only of whitespace falls through to the MAC address.
			if ((imei == null) || (imei.trim().equalsIgnoreCase(""))) {
				final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				imei = wifi.getConnectionInfo().getMacAddress().replace(":", "");
			}
			return imei;
		} catch (final Exception e) {
			// Any exception here, such as a refused permission or a null connection info or
			// address, gives an empty string instead of ending onCreate.
			return "";
		}
	}
}

/*
 * Builds the top-level settings menu as a list of eleven icon-and-label entries and opens the
 * matching settings activity when one is tapped. An entry is known only by its list position, so
 * the order of the adds in onCreate must match the position checks in onListItemClick.
 */
package com.aldaria.settings;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.game.R;
import com.aldaria.gba.GbaSettings;
import com.aldaria.gbc.GbcSettings;
import com.aldaria.gens.GensSettings;
import com.aldaria.gg.GgSettings;
import com.aldaria.nes.NesSettings;
import com.aldaria.snes.SnesSettings;

import java.util.ArrayList;
import java.util.List;

public class Settings extends ListActivity implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * Filled once in onCreate; its order defines the positions that onListItemClick dispatches on.
	 */
	private List<IconifiedText> settingsEntries = new ArrayList<IconifiedText>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);

		// The labels are literal strings instead of string resources, so they read the same in
		// every locale.
		settingsEntries.add(new IconifiedText("方向键和手柄设置", getResources()
				.getDrawable(R.drawable.dpad)));

		settingsEntries.add(new IconifiedText("声音和显示设置", getResources().getDrawable(
				R.drawable.sound)));

		settingsEntries.add(new IconifiedText("网络游戏设置", getResources().getDrawable(
				R.drawable.netplay)));

		settingsEntries.add(new IconifiedText("高级设置", getResources().getDrawable(
				R.drawable.advanced)));

		settingsEntries.add(new IconifiedText("Snes 设置",
				getResources().getDrawable(R.drawable.snes)));

		settingsEntries.add(new IconifiedText("Nes 设置",
				getResources().getDrawable(R.drawable.nes)));

		settingsEntries.add(new IconifiedText("Genesis 设置",
				getResources().getDrawable(R.drawable.gens)));

		settingsEntries.add(new IconifiedText("GBA 设置", getResources()
				.getDrawable(R.drawable.gba)));

		settingsEntries.add(new IconifiedText("GBC 设置",
				getResources().getDrawable(R.drawable.gbc)));

		settingsEntries.add(new IconifiedText("GameGear 设置", getResources()
				.getDrawable(R.drawable.gg)));

		settingsEntries.add(new IconifiedText(
				"关于", getResources().getDrawable(R.drawable.web)));

		// Hands the filled entry list to the icon-and-text adapter that renders each row.
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(settingsEntries);
		setListAdapter(itla);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Positions 0 to 3 open the general settings screens, 4 to 9 open one screen per emulated
		// system, and 10 opens the about page; tapping the sixth row (position 5) opens
		// NesSettings.
		if (position == 0) {
			startActivity(new Intent(this, DPadAndKeyboardSettings.class));
		} else if (position == 1) {
			startActivity(new Intent(this, SoundAndDisplaySettings.class));
		} else if (position == 2) {
			startActivity(new Intent(this, NetplaySettings.class));
		} else if (position == 3) {
			startActivity(new Intent(this, AdvancedSettings.class));
		} else if (position == 4) {
			startActivity(new Intent(this, SnesSettings.class));
		} else if (position == 5) {
			startActivity(new Intent(this, NesSettings.class));
		} else if (position == 6) {
			startActivity(new Intent(this, GensSettings.class));
		} else if (position == 7) {
			startActivity(new Intent(this, GbaSettings.class));
		} else if (position == 8) {
			startActivity(new Intent(this, GbcSettings.class));
		} else if (position == 9) {
			startActivity(new Intent(this, GgSettings.class));
		} else if (position == 10) {
			// Any other position does nothing.
			startActivity(new Intent(this, AboutSettings.class));
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Returning false leaves every key event to default handling.
		return false;
	}

	/**
	 * Left empty because row taps arrive through onListItemClick instead.
	 */
	@Override
	public void onClick(View v) {
	}

}

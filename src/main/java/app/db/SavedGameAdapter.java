/*
 * Adapts a list of SavedGame objects to the platform's two-line list row.
 */
package app.db;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists saved games, a row each: the two players and the date; getItem returns the SavedGame.
 */
public class SavedGameAdapter extends ArrayAdapter<SavedGame> {

	public SavedGameAdapter(Context context, List<SavedGame> games) {
		// ArrayAdapter fills text1 with each item's toString, and getView then overwrites it, so
		// SavedGame needs no toString.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, games);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// super.getView reuses convertView or inflates a new row. The first line shows both
		// players, and the second shows date and time in the device's formats, or stays empty when
		// date is null.
		SavedGame game = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(game.player1 + " - " + game.player2);
		((TextView) row.findViewById(android.R.id.text2)).setText(game.date == null ? ""
				: DateFormat.getDateFormat(getContext()).format(game.date) + " " + DateFormat.getTimeFormat(getContext()).format(game.date));
		return row;
	}
}

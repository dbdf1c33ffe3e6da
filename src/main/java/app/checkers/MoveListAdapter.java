/*
 * Binds a game's move record to list rows, each holding a move number and the two plies of that
 * move. Colours mark each ply as still ahead, current or already played, based on the record's
 * halfMove counter. In analysis mode, tapping a ply jumps the activity to it, first asking which
 * alternative to use when the ply has more than one.
 */
package app.checkers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.game.GamePreferences;
import app.miberio.GameActivity;
import app.bar.GameMode;
import app.bar.GameRecord;
import app.bar.MoveRecord;
import dorvebex.games.turnBasedGames.checkers.R;

import java.util.List;

public class MoveListAdapter extends BaseAdapter implements ListAdapter {
	private GameActivity m_context;
	private GameRecord m_notationGame;
	/**
	 * Bounds are set once here because setCompoundDrawables draws nothing for a drawable without
	 * bounds.
	 */
	private Drawable m_combo;

	public MoveListAdapter(GameActivity context, GameRecord _notationGame) {
		this.m_context = context;
		this.m_notationGame = _notationGame;
		m_combo = context.getResources().getDrawable(R.drawable.combo_moves);
		m_combo.setBounds(0, 0, m_combo.getIntrinsicWidth(), m_combo.getIntrinsicHeight());
	}

	@Override
	public int getCount() {
		// One row per move record entry, and each entry covers two half-moves.
		return m_notationGame.moves().size();
	}

	@Override
	public Object getItem(int position) {
		return m_notationGame.moves().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean useDark = CheckersOptions.instance().getCurrentDarkMode(m_context) == GamePreferences.AppTheme.Dark;
		MoveRecord ply = (MoveRecord) getItem(position);

		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.movelist_row, null);
		}

		TextView[] lbl = { null, null, null };

		lbl[0] = (TextView) rowView.findViewById(R.id.lblMoveNum);
		lbl[1] = (TextView) rowView.findViewById(R.id.lblMoveP1);
		lbl[2] = (TextView) rowView.findViewById(R.id.lblMoveP2);

		lbl[0].setText(String.valueOf(position + 1) + ". ");
		lbl[0].setTextColor(m_context.getResources().getColor(R.color.textColorPrimary));
		for (int i = 0; i < 2; i++) {
			// Zero-based half-move index of this ply: row 2, second ply gives 2*2+1 = 5.
			final int moveListIndex = (position * 2) + i;
			// Selected when halfMove equals index + 1; for example, halfMove 6 selects index 5.
			lbl[i + 1].setSelected(m_notationGame.halfMove() == moveListIndex + 1);
			final List<String> m = ply.alternatives(i);

			lbl[i + 1].setText(ply.ply(i));
			// More than one alternative shows the combo icon; the else branch clears it because
			// rows are recycled.
			if (m != null && m.size() > 1) {
				try {
					lbl[i + 1].setCompoundDrawables(m_combo, null, null, null);
				}
				catch (Exception e) {
					m_context.traceException(e,false);
					// If setting the icon fails, the exception is reported and a text prefix marks
					// the ply instead.
					lbl[i + 1].setText(" V " + ply.ply(i));
				}
			}
			else {
				lbl[i + 1].setCompoundDrawables(null, null, null, null);
			}

			// Colours for ahead, current and played plies; the dark theme swaps in lighter shades.
			int[] clrText = new int[3];
			clrText[0] = 0xff000000;
			clrText[1] = 0xff006644;
			clrText[2] = 0xff007700;
			if (useDark) {
				clrText[0] = 0xffffffff;
				clrText[1] = 0xff77ffaa;
				clrText[2] = 0xff99ff99;
			}
			
			// With halfMove 5, indices 5 and above are ahead and get the first colour, index 4 is
			// current, and indices below 4 are played.
			if (m_notationGame.halfMove() <= moveListIndex) {
				lbl[i + 1].setTextColor(clrText[0]);
			}
			else if (m_notationGame.halfMove() == moveListIndex + 1) {
				lbl[i + 1].setTextColor(clrText[1]);
			}
			else {
				lbl[i + 1].setTextColor(clrText[2]);
			}
			// Tap handling is attached only in analysis mode.
			if (m_context.gameMode() == GameMode.analysis) {
				lbl[i + 1].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (m != null && m.size() > 1) {
							AlertDialog.Builder lv_builder = new AlertDialog.Builder(m_context);
							lv_builder.setTitle(R.string.selectComboMove);
							ListView lv = new ListView(m_context);
							final ArrayAdapter<String> m_ArrayAdapter = new ArrayAdapter<String>(
									m_context,
									android.R.layout.simple_list_item_1,
									android.R.id.text1,
									m.toArray(new String[m.size()])) {
								@Override
								public View getView(int position,
										View convertView, ViewGroup parent) {
									View row = super.getView(position, convertView, parent);
									TextView tv = (TextView) row.findViewById(android.R.id.text1);
									return row;
								}
							};
							lv.setAdapter(m_ArrayAdapter);
							lv_builder.setView(lv);
							final AlertDialog lv_dialog = lv_builder.create();
							lv_dialog.show();
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View v, int pos, long nID) {
									// Passes the tapped alternative's index along with the ply
									// index.
									m_context.gotoMove(moveListIndex, pos);
									lv_dialog.cancel();
								}
							});
						} else {
							m_context.gotoMove(moveListIndex);
						}
					}
				});
			}
		}
		return rowView;
	}

}

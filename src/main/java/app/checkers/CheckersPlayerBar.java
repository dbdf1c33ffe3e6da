/*
 * Adapts BarPlayer to checkers: the constructors pass their arguments straight through, and the
 * two colour getters pick a light or dark palette from the dark-mode choice that CheckersOptions
 * reports for m_context. The choice is read on every call, so the bar follows a changed theme
 * without being rebuilt.
 */
package app.checkers;

import android.graphics.Color;

import app.miberio.BaseGameActivity;
import app.bar.BarPlayer;
import app.game.GamePreferences;

public class CheckersPlayerBar extends BarPlayer
{
	private CheckersPlayerBar(BaseGameActivity context)
	{
		// Fixed defaults: the literal name "name", black and no timer.
		super(context, "name", Color.BLACK, TimerKind.off);
	}

	public CheckersPlayerBar(BaseGameActivity context, String name, int color, TimerKind timerKind)
	{
		super(context, name, color, timerKind);
	}

	public CheckersPlayerBar(BaseGameActivity context, String name, int color, TimerKind timerKind, Position position)
	{
		super(context, name, color, timerKind, position);
	}

	@Override
	public int getColorBackground()
	{
		GamePreferences.AppTheme darkModeChoice = CheckersOptions.instance().getCurrentDarkMode(m_context);
		// Only the choice with ordinal 1 gets the dark palette, and every other choice uses the
		// light one. Reordering GamePreferences.AppTheme therefore changes these colours.
		return darkModeChoice.ordinal() != 1 ? 0xFFCCCDB7 : Color.BLACK;
	}

	@Override
	public int getHighlightGradientColor()
	{
		GamePreferences.AppTheme darkModeChoice = CheckersOptions.instance().getCurrentDarkMode(m_context);
		return darkModeChoice.ordinal() != 1 ? 0xAA887700 : 0xAAFFEE22;
	}

	@Override
	public int getRDrawableBackground()
	{
		return 0;
	}

}

/*
 * Holds the checkers-specific settings on top of the shared game preferences: the active rule
 * variant, the coordinate display toggle and the custom rule flags kept in the CustomRules
 * description. One process-wide instance is created lazily by instance(Context), and its
 * constructor loads values straight away from the shared preferences store named by kPREFS.
 * savePreferences writes the same keys back, so save and restore must keep using identical key
 * constants. When no rule was ever saved, the default locale picks one.
 */
package app.checkers;

import android.content.Context;
import android.content.SharedPreferences;

import app.game.GamePreferences;
import app.checkers.gui.rules.CustomRules;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

import java.util.Locale;

public class CheckersPreferences extends GamePreferences {

	/**
	 * Null until instance(Context) is first called, so before that currentInstance() returns null
	 * and staticSavePreferences() does nothing.
	 */
	public static CheckersPreferences s_instance = null;
	public RuleVariant m_eCheckersRule = RuleVariant.english;
	public boolean m_bShowCoordinates = false;

	/**
	 * Keys in the shared preferences store; renaming one makes its saved value unreachable, and
	 * the default in restorePreferences applies instead.
	 */
	public static final String kMAN_EAT_BACK = "ManCanEatBackwards";
	public static final String kFLYING_KINGS = "FlyingKings";
	public static final String kMAN_EAT_KING = "ManCanEatKing";
	public static final String kPROMOTE_ON_PASS = "PromoteOnPass";
	public static final String kMANDATORY_TAKE = "MandatoryTake";
	public static final String kWHITE_BEGIN = "WhiteBegin";
	public static final String kRULE_TYPE = "ruleType";
	public static final String kSHOW_COORDINATES = "ShowCoordinates";
	public static final String kPRIORITY_TAKE_BY_KING = "PriorityTakeByKing";
	public static final String kPRIORITY_TAKE_LONGEST = "PriorityTakeLongest";
	public static final String kOCCUPATION = "Occupation";

	public CheckersPreferences(Context context) {
		super(context);
		restorePreferences();
	}
	
	public static CheckersPreferences currentInstance() {
		return s_instance;
	}
	/**
	 * Maps the default locale's language to a rule ID. "pt" with country "BR" gives brazilian. Any
	 * unlisted language, or an exception, gives english.
	 */
	private int getRuleTypeIDFromLanguage() {
		// Starting value, which is also what is returned if reading the locale throws.
		int id = RuleVariant.english.ID();
		try {
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			if (language.equals("en")) {
				id = RuleVariant.english.ID();
			}
			else if (language.equals("it")) {
				id = RuleVariant.italian.ID();
			}
			else if (language.equals("pl")) {
				id = RuleVariant.international.ID();
			}
			else if (language.equals("pt")) {
				if (country.equals("BR"))
					id = RuleVariant.brazilian.ID();
				else 
					id = RuleVariant.portuguese.ID();
			}
			else if (language.equals("es")) {
				id = RuleVariant.spanish.ID();
			}
			else if (language.equals("ru")) {
				id = RuleVariant.russian.ID();
			}
			else if (language.equals("pt")) {
				id = RuleVariant.portuguese.ID();
			}
			else if (language.equals("cs")) {
				id = RuleVariant.czech.ID();
			}
			else {
				id = RuleVariant.english.ID();
			}

		}
		catch (Exception ex) {
		}
		
		return id;
	}
	
	public static CheckersPreferences instance(Context context) {
		if (s_instance == null) {
			s_instance = new CheckersPreferences(context);
		}
		else if (s_instance.m_oContext != context) {
			s_instance.m_oContext = context;
		}
		return s_instance;
	}
	public static void staticSavePreferences() {
		if (s_instance != null) {
			s_instance.savePreferences();
		}
	}

	public RuleVariant checkersRule() {
		return m_eCheckersRule;
	}
	
	public RuleVariant getDefaultRule() {
		return RuleVariant.getRule(getRuleTypeIDFromLanguage());
	}

	/**
	 * Loads the saved rule type, the custom rule flags and the
	 * coordinate display setting.
	 */
	@Override
	public void restorePreferences() {
		super.restorePreferences();
		SharedPreferences settings = m_oContext.getSharedPreferences(kPREFS, 0);
		// -1 marks a missing key, as on first launch, so the locale-derived rule is used; any
		// stored ID of 0 or more is kept.
		int rule = settings.getInt(kRULE_TYPE, -1);
		if (rule < 0) {
			rule = getRuleTypeIDFromLanguage(); 
		}
		m_eCheckersRule = RuleVariant.getRule(rule);
		// If getRule yields null for the ID, the first declared variant is used.
		if (m_eCheckersRule == null) {
			RuleVariant[] rules = RuleVariant.values();
			m_eCheckersRule = rules[0];
		}
		
		// The custom rule flags live in the CustomRules singleton, not in this object; each
		// default here applies only when its key was never saved.
		RuleDescription description = CustomRules.instance().getRuleDescription();
		description.setManEatBackwards(settings.getBoolean(kMAN_EAT_BACK, true));
	    description.setFlyingKings(settings.getBoolean(kFLYING_KINGS, true));
	    description.setManEatKing(settings.getBoolean(kMAN_EAT_KING, true));

	    description.setPromoteOnPass(settings.getBoolean(kPROMOTE_ON_PASS, false));

	    description.setMandatoryTake(settings.getBoolean(kMANDATORY_TAKE, true));
	    description.setWhiteBegin(settings.getBoolean(kWHITE_BEGIN, true));
	    description.setPriorityTakeLongest(settings.getBoolean(kPRIORITY_TAKE_LONGEST, false));
	    description.setPriorityTakeByKing(settings.getBoolean(kPRIORITY_TAKE_BY_KING, false));
	    // Occupation is stored as an enum ordinal, and its default is the description's current
	    // occupation; reordering BoardOccupation would change which value a stored number
	    // restores.
	    description.setOccupation(BoardOccupation.values()[settings.getInt(kOCCUPATION, description.boardOccupation().ordinal())]);
	    
	    m_bShowCoordinates = settings.getBoolean(kSHOW_COORDINATES, false);
	}
	
	@Override 
	public void savePreferences() {
		super.savePreferences();
		// Any exception while building the batch is swallowed, so a failed save leaves the
		// previously stored values in place.
		try {
			SharedPreferences settings = m_oContext.getSharedPreferences(kPREFS, 0);
			SharedPreferences.Editor e = settings.edit();
			// Stores ID(), not ordinal(), to match RuleVariant.getRule(int) in
			// restorePreferences().
			e.putInt(kRULE_TYPE, m_eCheckersRule.ID());
	
			e.putBoolean(kMAN_EAT_BACK, CustomRules.instance().getRuleDescription().manEatBack());
			e.putBoolean(kFLYING_KINGS, CustomRules.instance().getRuleDescription().flyingKings());
			e.putBoolean(kMAN_EAT_KING, CustomRules.instance().getRuleDescription().manEatKing());
	
			e.putBoolean(kPROMOTE_ON_PASS, CustomRules.instance().getRuleDescription().promoteOnPass());
			e.putBoolean(kMANDATORY_TAKE, CustomRules.instance().getRuleDescription().mandatoryTake());
			e.putBoolean(kWHITE_BEGIN, CustomRules.instance().getRuleDescription().whiteBegin());
			e.putBoolean(kPRIORITY_TAKE_LONGEST, CustomRules.instance().getRuleDescription().isPriorityTakeLongest());
			e.putBoolean(kPRIORITY_TAKE_BY_KING, CustomRules.instance().getRuleDescription().isPriorityTakeByKing());
			e.putInt(kOCCUPATION, CustomRules.instance().getRuleDescription().boardOccupation().ordinal());
			
			e.putBoolean(kSHOW_COORDINATES, m_bShowCoordinates);

			// apply() writes to disk asynchronously, so a failure during that write is not
			// reported here.
			e.apply();
		} catch (Exception e) {
		}
	}

	public void setCheckersRule(RuleVariant checkersRule) {
		m_eCheckersRule = checkersRule;
	}

	public void setShowCoordinates(boolean m_bShowCoordinates) {
		this.m_bShowCoordinates = m_bShowCoordinates;
	}
	public boolean showCoordinates() {
		return m_bShowCoordinates;
	}

	/**
	 * Numeric counterpart of setCheckersRule(RuleVariant), taking the same ID values that
	 * savePreferences stores.
	 */
	public void setCheckersRule(int i) {
		m_eCheckersRule = RuleVariant.getRule(i);
	}

	@Override
	public int getDefaultTimeXMove() {
		// Default per-move time for checkers, overriding the GamePreferences value.
		return 10;
	}
}

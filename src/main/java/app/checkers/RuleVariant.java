/*
 * Lists the checkers rule sets. Each has a short tag, a stored numeric ID, a name string, an icon
 * drawable and a flag saying whether moves use algebraic notation. The two getRule methods find a
 * variant by ID or by tag with a linear scan over values(), and return null when nothing matches.
 */
package app.checkers;

import dorvebex.games.turnBasedGames.checkers.R;

/**
 * nID is the value stored under the ruleType preference, so existing IDs must not change. IDs do
 * not follow declaration order, so never use ordinal() instead. getRule returns the first match,
 * so IDs must stay unique.
 */
public enum RuleVariant {
	english("US", 0, R.string.rule_US, R.drawable.ic_flag_of_the_united_kingdom),
	italian("IT", 1, R.string.rule_IT, R.drawable.ic_flag_of_italy),
	international("INT", 2, R.string.rule_INT, R.drawable.world_globe),
	brazilian("BR", 3, R.string.rule_BR, R.drawable.ic_flag_of_brazil),
	pool("POOL", 4, R.string.rule_POOL, R.drawable.ic_flag_of_the_united_states),
	spanish("SP", 5, R.string.rule_SP, R.drawable.ic_flag_of_spain),
	russian("RU", 6, R.string.rule_RU, R.drawable.ic_flag_of_russia, true),
	/**
	 * ID 13 is declared between IDs 6 and 7, so anything that lists values() in order shows
	 * russian_giveaway right after russian.
	 */
	russian_giveaway("RU_giveaway", 13, R.string.rule_RU_giveaway, R.drawable.ic_flag_of_russia_giveaway, true),
	portuguese("PT", 7, R.string.rule_PT, R.drawable.ic_flag_of_portugal),
	czech("CZ", 9, R.string.rule_CZ, R.drawable.ic_flag_of_the_czech_republic),
	thai("TH", 11, R.string.rule_TH, R.drawable.ic_flag_of_thailand),
	turkish("TR", 10, R.string.rule_TR, R.drawable.ic_flag_of_turkey, true),
	tanzanian("TZ", 12, R.string.rule_TZ, R.drawable.ic_flag_of_tanzania, true),
	/**
	 * Declared last although its ID is 8, so its ordinal is 13.
	 */
	custom("CUSTOM", 8, R.string.rule_CUSTOM, R.drawable.ic_pencil_ruler, true);
	
	/**
	 * Rules built with this constructor do not use algebraic notation.
	 */
	RuleVariant(String s, int i, int stringID, int drawableID) {
		sTag = s;
		nID = i;
		nStringID = stringID;
		nDrawableID = drawableID;
		algebraicNotation = false;
	}
	
	/**
	 * Only russian, russian_giveaway, turkish, tanzanian and custom use this constructor, and all
	 * of them pass true.
	 */
	RuleVariant(String s, int i, int stringID, int drawableID, boolean useAlgebraic) {
		sTag = s;
		nID = i;
		nStringID = stringID;
		nDrawableID = drawableID;
		algebraicNotation = useAlgebraic;
	}
	
	private final String sTag;
	private final int nID;
	private final int nStringID;
	private final int nDrawableID;
	private final boolean algebraicNotation;

	public boolean AlgebraicNotation() {
		return algebraicNotation;
	}
	
	public int ID() {
		return nID;
	}
	
	public int getDrawableID() {
		return nDrawableID;
	}
	
	public int getStringID() {
		return nStringID;
	}
	public String getTag() {
		return sTag;
	}

    /**
     * Returns null when no rule has this ID. Callers must handle that.
     */
    public static RuleVariant getRule(int nID) {
    	// For example, getRule(13) returns russian_giveaway and getRule(14) returns null.
    	for (final RuleVariant rule : RuleVariant.values()) {
    		if (nID == rule.ID()) {
    			return rule;
    		}
    	}
    	return null;
    }

    /**
     * sValue must be non-null. Tag matching is case-sensitive.
     */
    public static RuleVariant getRule(String sValue) {
    	for (final RuleVariant rule : RuleVariant.values()) {
    		// The call is made on sValue, so a null argument throws NullPointerException here
    		// before any tag is compared.
    		if (sValue.equals(rule.getTag())) {
    			return rule;
    		}
    	}
    	return null;
    }

    /**
     * This counts the constants, not the highest ID. With IDs 0 to 13 on 14 constants, the two
     * currently agree.
     */
    public static int length() {
    	return RuleVariant.values().length;
    }
 
};

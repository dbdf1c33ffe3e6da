/*
 * Holds the rules of one checkers variant in two forms: separate boolean, enum and byte fields,
 * and the same options packed into the long m_params using the MASK_ and SHIFT_ constants. Each
 * setter writes its field and then the matching bits, so the two forms stay in step when changes
 * go through setters. descriptionID turns the rules into a number: the variant's own ID for
 * predefined variants, or the negated packed bits for the custom variant. The composeRulesString
 * methods build an HTML rules page from localized strings, choosing each sentence from the same
 * fields.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;
import android.util.Log;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;

public class RuleDescription {
    /**
     * Bits 0 to 5 hold one boolean rule each; the masks are distinct powers of two, so flags
     * combine with OR without overlapping.
     */
    public static final long MASK_bManEatBack = 1L;
    public static final long MASK_bFlyingKings = 2L;
    public static final long MASK_bManEatKing = 4L;
    public static final long MASK_bPromoteOnPass = 8L;
    public static final long MASK_bMandatoryTake = 16L;
    public static final long MASK_bWhiteBegin = 32L;

    // priorities in case of multiple captures
    public static final long MASK_bPriorityTakeLongest = 64L;
    /**
     * Bit 7, next to bit 6 above. descriptionID includes both priority bits only when capture is
     * mandatory, while the priority setters write them regardless.
     */
    public static final long MASK_bPriorityTakeByKing = 128L;

    /**
     * 768 covers bits 8 and 9, which hold the BoardOccupation ordinal shifted left by 8, leaving
     * room for ordinals 0 to 3.
     */
    public static final long MASK_eOccupation = 768L;
    public static final long SHIFT_eOccupation = 8L;

    /**
     * 64512 covers bits 10 to 15: six bits for the edge length shifted left by 10, so values up to
     * 63 fit; 8 packs as 8192 and 10 as 10240.
     */
    public static final long MASK_nNCasesForEdge = 64512L;
    public static final long SHIFT_nNCasesForEdge = 10L;


    /**
     * Bit 16, just above the edge-length field.
     */
    public static final long MASK_bGiveaway = 65536L;

    /**
     * Defaults that apply when no setter has run: men capture kings and capture is mandatory,
     * other flags are off, the edge has 8 squares, and the empty corner is on the right.
     */
    public boolean m_bManEatBack = false;
    public boolean m_bFlyingKings = false;
    public boolean m_bManEatKing = true;
    public boolean m_bPromoteOnPass = false;
    public boolean m_bMandatoryTake = true;
    public boolean m_bWhiteBegin = false;
    public boolean m_bGiveaway = false;

    public BoardOccupation m_eOccupation = BoardOccupation.eEmptyOnRight;
    public byte m_nNCasesForEdge = 8;

    public boolean m_bPriorityTakeLongest = false;
    public boolean m_bPriorityTakeByKing = false;

    public RuleVariant m_eRule;

    /**
     * Starts at 0 and reflects the fields only after a setter runs or descriptionID(true) is
     * called for the custom variant.
     */
    public long m_params = 0;

    /**
     * Appended after each rule sentence: an HTML line break plus a newline.
     */
    public static final String BR = "<br>\n";


    /**
     * Sets only the variant, so the fields keep their defaults; for a non-custom variant
     * descriptionID returns early and m_params stays 0.
     */
    public RuleDescription(RuleVariant r) {
        m_eRule = r;
        descriptionID(true);		// for custom rules, fills m_params from the fields
    }

    /**
     * Goes through set, so every listed field and its bits are written; the two capture priority
     * options are not parameters and keep their defaults.
     */
    public RuleDescription(RuleVariant r, boolean manEatBackwards, boolean flyingKings, boolean manEatKings, boolean promoteOnPass, boolean mandatoryTake, boolean whiteBegin, BoardOccupation occupation, byte nCasesForEdge, boolean giveAway) {
        set(r, manEatBackwards, flyingKings, manEatKings, promoteOnPass, mandatoryTake, whiteBegin, occupation, nCasesForEdge, giveAway);
    }

    /**
     * Same as the fuller constructor, with giveaway off.
     */
    public RuleDescription(RuleVariant r, boolean manEatBackwards, boolean flyingKings, boolean manEatKings, boolean promoteOnPass, boolean mandatoryTake, boolean whiteBegin, BoardOccupation occupation, byte nCasesForEdge) {
        set(r, manEatBackwards, flyingKings, manEatKings, promoteOnPass, mandatoryTake, whiteBegin, occupation, nCasesForEdge, false);
    }

    public String SubTitleFormat(String s) {
        return "<p><b>" + s + "</b><br>\n";
    }

    public String TitleFormat(String s) {
        return "<p><b><big><font color=red>" + s + "</b></big></font><br>\n";
    }

    public BoardOccupation boardOccupation() {
        return m_eOccupation;
    }

    /**
     * Sections are appended in a fixed order. The man-capture and king-capture parts return empty
     * strings here, and the start-position part is empty whenever getImg_initPos returns null.
     */
    public String composeRulesString(Context context) {
        StringBuilder strBuild = new StringBuilder();

        return strBuild.append(composeRulesString_TheBoard(context))
                .append(composeRulesString_StartPos(context))
                .append(composeRulesString_ManMoves(context))
                .append(composeRulesString_KingMoves(context))
                .append(composeRulesString_Captures(context))
                .append(composeRulesString_ManCaptures(context))
                .append(composeRulesString_KingCaptures(context))
                .append(composeRulesString_WinLose(context))
                .toString();
    }

    public String composeRulesString_TheBoard(Context context) {
        String retVal = TitleFormat(context.getString(R.string.rule_title_theBoard));

        // Only 8 and 10 squares per edge have a sentence; any other size adds nothing after the
        // title.
        switch (numEdgeCases()) {
            case 8:
                retVal = retVal + context.getString(R.string.rule_text_boardSize8) + BR;
                break;
            case 10:
                retVal = retVal + context.getString(R.string.rule_text_boardSize10) + BR;
                break;
        }

        // Full occupation only logs a warning and adds no text; each empty-corner case adds one
        // sentence.
        switch (boardOccupation()) {
            case eFull:
                Log.w("boardOccupation", "text for full occupation not set");
                break;
            case eEmptyOnLeft:
                retVal = retVal + context.getString(R.string.rule_text_leftEmptyCorner) + BR;
                break;
            case eEmptyOnRight:
                retVal = retVal + context.getString(R.string.rule_text_rightEmptyCorner) + BR;
                break;
        }

        retVal = whiteBegin()
                ? retVal + context.getString(R.string.rule_text_whiteBegin) + BR
                : retVal + context.getString(R.string.rule_text_blackBegin) + BR;
        return retVal;
    }

    public String composeRulesString_StartPos(Context context) {
        String retVal = new String();
        String res = getImg_initPos();
        // The title and image tag are added only for a non-null image path; getImg_initPos in this
        // class returns null, so here the section is empty.
        if (res != null) {
            retVal = TitleFormat(context.getString(R.string.rule_title_initPos));
            retVal = retVal + "<br /><img src=\"" + res + "\"/>";
        }
        return retVal;
    }

    public String composeRulesString_ManMoves(Context context) {
        String retVal = TitleFormat(context.getString(R.string.rule_title_ManMoves));
        // Full occupation picks the forward-and-lateral sentence; both empty-corner layouts get
        // the forward-left-right one.
        if (boardOccupation() == BoardOccupation.eFull) {
            retVal = retVal + context.getString(R.string.rule_text_manMoveForwardAndLateral) + BR;
        } else {
            retVal = retVal + context.getString(R.string.rule_text_manMoveForwardLeftRight) + BR;
        }

        retVal = promoteOnPass()
                ? retVal + context.getString(R.string.rule_text_manPromotePassingOnLastRow) + BR
                : retVal + context.getString(R.string.rule_text_manPromoteEndingOnLastRow) + BR;
        return retVal;
    }

    public String composeRulesString_KingMoves(Context context) {
        String retVal = TitleFormat(context.getString(R.string.rule_title_KingMoves));
        // Flying kings get the row-and-column text on a fully occupied board and the diagonal text
        // otherwise; kings that do not fly get the plain diagonal sentence.
        if (flyingKings()) {
            if (m_eOccupation == BoardOccupation.eFull) {
                retVal = retVal + context.getString(R.string.rule_FlyingKingMoveRowColumn) + BR;
            } else {
                retVal = retVal + context.getString(R.string.rule_text_FlyingKingMoveDiagonal) + BR;
            }
        } else {
            retVal = retVal + context.getString(R.string.rule_text_KingMoveDiagonal) + BR;
        }
        return retVal;
    }

    public String composeRulesString_Captures(Context context) {
        String retVal = TitleFormat(context.getString(R.string.rule_title_Captures));
        // Without mandatory capture, only the title is emitted.
        if (mandatoryTake()) {
            retVal = retVal + context.getString(R.string.rule_text_mandatoryCapture) + BR;
        }
        return retVal;
    }

    public String composeRulesString_ManCaptures(Context context) {
        return new String();
    }

    public String composeRulesString_KingCaptures(Context context) {
        return new String();
    }

    public String composeRulesString_WinLose(Context context) {
        String retVal = TitleFormat(context.getString(R.string.rule_title_WinLose));
        // The giveaway flag picks which ending sentence follows the title.
        retVal = m_bGiveaway
                ? retVal + context.getString(R.string.rule_text_giveawayWinnerCannotMoveAnymore) + BR
                : retVal + context.getString(R.string.rule_text_loserCannotMoveAnymore) + BR;
        return retVal;
    }

    /**
     * Computes the ID without storing the packed bits in m_params.
     */
    public long descriptionID() {
        return descriptionID(false);
    }


    public boolean flyingKings() {
        return m_bFlyingKings;
    }

    public String getImg_initPos() {
        return null;
    }

    public RuleVariant getRule() {
        return m_eRule;
    }

    public boolean giveaway() {
        return m_bGiveaway;
    }

    public boolean isPriorityTakeByKing() {
        return m_bPriorityTakeByKing;
    }

    public boolean isPriorityTakeLongest() {
        return m_bPriorityTakeLongest;
    }

    public boolean manEatBack() {
        return m_bManEatBack;
    }

    public boolean manEatKing() {
        return m_bManEatKing;
    }

    public boolean mandatoryTake() {
        return m_bMandatoryTake;
    }

    public byte numEdgeCases() {
        return m_nNCasesForEdge;
    }

    public boolean promoteOnPass() {
        return m_bPromoteOnPass;
    }

    /**
     * Writes each field through its setter in turn, so m_params is updated one bit group at a
     * time; the capture priority flags are left untouched.
     */
    public void set(RuleVariant r, boolean manEatBackwards, boolean flyingKings, boolean manEatKings, boolean promoteOnPass, boolean mandatoryTake, boolean whiteBegin, BoardOccupation occupation, byte nCasesForEdge, boolean giveAway) {
        m_eRule = r;
        setManEatBackwards(manEatBackwards);
        setFlyingKings(flyingKings);
        setManEatKing(manEatKings);
        setPromoteOnPass(promoteOnPass);
        setMandatoryTake(mandatoryTake);
        setWhiteBegin(whiteBegin);
        setOccupation(occupation);
        setNCasesForEdge(nCasesForEdge);
        setGiveaway(giveAway);
    }

    /**
     * Sets or clears the mask bits and returns the new m_params: starting from 16, setFlag(2,
     * true) gives 18, and setFlag(16, false) then gives 2. The descriptionID call runs with
     * storing off, so it leaves m_params unchanged.
     */
    public long setFlag(long mask, boolean bVal) {
        if (bVal) {
            m_params |= mask;
        } else {
            m_params &= ~mask;
        }
        descriptionID();
        return m_params;
    }

    public void setFlyingKings(boolean bVal) {
        m_bFlyingKings = bVal;
        setFlag(MASK_bFlyingKings, bVal);
    }

    public void setGiveaway(boolean bVal) {
        m_bGiveaway = bVal;
        setFlag(MASK_bGiveaway,bVal);
    }

    public void setManEatBackwards(boolean bVal) {
        m_bManEatBack = bVal;
        setFlag(MASK_bManEatBack,bVal);
    }

    public void setManEatKing(boolean bVal) {
        m_bManEatKing = bVal;
        setFlag(MASK_bManEatKing,bVal);
    }

    public void setMandatoryTake(boolean bVal) {
        m_bMandatoryTake = bVal;
        setFlag(MASK_bMandatoryTake,bVal);
    }

    /**
     * The old edge bits are cleared first; without that, changing from 10 to 8 would OR 8 into 10
     * and leave 10 in place.
     */
    public void setNCasesForEdge(byte n) {
        m_nNCasesForEdge = n;
        m_params &= ~MASK_nNCasesForEdge;
        m_params |= ((long) n) << SHIFT_nNCasesForEdge;
    }

    /**
     * Same clear-then-OR pattern, placing the enum ordinal in bits 8 and 9.
     */
    public void setOccupation(BoardOccupation occ) {
        m_eOccupation = occ;
        m_params &= ~MASK_eOccupation;
        m_params |= ((long) occ.ordinal()) << SHIFT_eOccupation;
    }

    public void setPriorityTakeByKing(boolean bVal) {
        m_bPriorityTakeByKing = bVal;
        setFlag(MASK_bPriorityTakeByKing, bVal);
    }

    public void setPriorityTakeLongest(boolean bVal) {
        m_bPriorityTakeLongest = bVal;
        setFlag(MASK_bPriorityTakeLongest, bVal);
    }

    public void setPromoteOnPass(boolean bVal) {
        m_bPromoteOnPass = bVal;
        setFlag(MASK_bPromoteOnPass, bVal);
    }

    public void setWhiteBegin(boolean bVal) {
        m_bWhiteBegin = bVal;
        setFlag(MASK_bWhiteBegin, bVal);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder().append("RULE[")
                .append("ruleType:").append(m_eRule.getTag()).append(" ")
                .append("ManCanEatBackwards:").append(m_bManEatBack).append(" ")
                .append("FlyingKings:").append(m_bFlyingKings).append(" ")
                .append("ManCanEatKing:").append(m_bManEatKing).append(" ")
                .append("PromoteOnPass:").append(m_bPromoteOnPass).append(" ")
                .append("MandatoryTake:").append(m_bMandatoryTake).append(" ")
                .append("WhiteBegin:").append(m_bWhiteBegin).append(" ")
                .append("PriorityTakeLongest:").append(m_bPriorityTakeLongest).append(" ")
                .append("PriorityTakeByKing:").append(m_bPriorityTakeByKing).append(" ")
                .append("Occupation: ").append(m_eOccupation).append(" ")
                .append("EdgeSize: ").append(m_nNCasesForEdge)
                .append(" ]");

        return s.toString();
    }

    public boolean whiteBegin() {
        return m_bWhiteBegin;
    }

    /**
     * Predefined variants return their own ID and leave m_params alone. For the custom variant the
     * bits are rebuilt from the fields rather than read from m_params: with the default fields
     * (ManEatKing 4, MandatoryTake 16, edge 8 giving 8192) and occupation ordinal o, params is
     * 8212 + 256·o, and the negation is returned.
     */
    public long descriptionID(boolean noAlter) {
        if (m_eRule.ID() != RuleVariant.custom.ID()) {
            return m_eRule.ID();
        }

        long params = 0;
        params |= m_bManEatBack ? MASK_bManEatBack : 0;
        params |= m_bFlyingKings ? MASK_bFlyingKings : 0;
        params |= m_bManEatKing ? MASK_bManEatKing : 0;
        params |= m_bPromoteOnPass ? MASK_bPromoteOnPass : 0;
        params |= m_bMandatoryTake ? MASK_bMandatoryTake : 0;
        params |= m_bWhiteBegin ? MASK_bWhiteBegin : 0;

        // Priority bits count only when capture is mandatory, so any priority settings give the
        // same ID while capture is optional.
        params |= m_bMandatoryTake ? (m_bPriorityTakeLongest ? MASK_bPriorityTakeLongest : 0) : 0;
        params |= m_bMandatoryTake ? (m_bPriorityTakeByKing ? MASK_bPriorityTakeByKing : 0) : 0;

        params |= m_eOccupation.ordinal() << SHIFT_eOccupation;
        params |= m_nNCasesForEdge << SHIFT_nNCasesForEdge;

        params |= m_bGiveaway ? MASK_bGiveaway : 0;


        // The result is written back only when noAlter is true, which the single-argument
        // constructor relies on.
        if (noAlter) {
            m_params = params;
        }

        // custom rules get a negative id so they never clash with the predefined variants
        return -params;
    }
}

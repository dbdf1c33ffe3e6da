/*
 * Mutable row model for the custom rule list: a display name, a description, a checked state and
 * an ID that the adapter sets to the RuleKind ordinal.
 */
package app.checkers;

public class RuleItem {

	public RuleItem (String name, String desc, boolean isChecked, int id) {
		m_strRuleName = name;
		m_strRuleDesc = desc;
		m_bIsChecked = isChecked;
		m_idRule = id;
	}
	
	public String getName() {
		return m_strRuleName;
	}

	public String getDesc() {
		return m_strRuleDesc;
	}

	public int getID() {
		return m_idRule;
	}

	public boolean isChecked() {
		return m_bIsChecked;
	}
	public void setChecked(boolean isChecked) {
		m_bIsChecked = isChecked;
	}

	public String m_strRuleName;
	public String m_strRuleDesc;
	public boolean m_bIsChecked;
	public int m_idRule;
}

/*
 * Backs a list of checkbox rows, one per RuleKind, for viewing or editing the custom checkers
 * rules. The constructor copies the current flags from the CustomRules description into RuleItem
 * rows in enum order, so a row's position equals its kind's ordinal. Checkbox toggles only change
 * those rows; updateRules must be called to write them back into the description. Rows for rules
 * that depend on mandatory capture are indented, and they are disabled while the mandatory-take
 * row is unchecked; toggling that row rebinds the whole list.
 */
package app.checkers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.checkers.gui.rules.CustomRules;
import dorvebex.games.turnBasedGames.checkers.R;

import java.util.ArrayList;

public class CustomRuleListAdapter extends BaseAdapter implements ListAdapter, CompoundButton.OnCheckedChangeListener {

	/**
	 * Constants are in display order; the ordinal doubles as list position and RuleItem ID, so
	 * reordering them reorders the rows and changes which row onCheckedChanged updates.
	 */
	public enum RuleKind {
		WHITE_BEGIN(R.string.whiteBegin,R.string.whiteBeginDesc)
		,BOARD_OCCUPATION_EMPTY_RIGHT(R.string.boardOccupationEmptyRight, R.string.boardOccupationEmptyRightDesc)
		,MAN_EAT_BACKWARDS(R.string.manEatBackwards,R.string.manEatBackwardsDesc)
		,FLYING_KINGS(R.string.flyingKings,R.string.flyingKingsDesc)
		,MAN_EAT_KING(R.string.manEatKing,R.string.manEatKingDesc)
		,PROMOTE_ON_PASS(R.string.promoteOnPass,R.string.promoteOnPassDesc)
		,MANDATORY_TAKE(R.string.mandatoryTake,R.string.mandatoryTakeDesc)
		,PRIORITY_TAKE_LONGEST(R.string.priorityTakeLongest, R.string.rule_text_mandatoryCaptureQuantitySelection, true)
		,PRIORITY_TAKE_WITH_KING(R.string.priorityTakeWithKing, R.string.priorityTakeWithKingDesc, true);
		
		public int nameResId;
		public int descResId;
		/**
		 * True for the sub-options of mandatory take: their description gets a prefix line, and
		 * their row is indented and greyed out while mandatory take is off.
		 */
		public boolean requiresMandatoryTake = false;

		RuleKind(final int _nameResId, final int _descResId, final boolean _requiresMandatoryTake) {
			this.nameResId = _nameResId;
			this.descResId = _descResId;
			this.requiresMandatoryTake = _requiresMandatoryTake;
		}

		RuleKind(final int _nameResId, final int _descResId) {
			this.nameResId = _nameResId;
			this.descResId = _descResId;
			this.requiresMandatoryTake = false;
		}
		
	}
	
	@Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public boolean hasStableIds() {
        // IDs are positions, and the row list never changes size after construction, so they stay
        // stable.
        return true;
    }

	public static class RuleRowHolder {
		public CheckBox checkbox;
		public TextView tvRuleDesc;
	}
	
	private Context context;
    private ArrayList<RuleItem> m_ruleRows;
    /**
     * When true, rows are shown but the checkboxes cannot be clicked and no listener is attached.
     */
    private boolean m_bReadOnly = false;
	
	public CustomRuleListAdapter(Context context, boolean _bReadOnly) {
        this.context = context;
    	this.m_bReadOnly = _bReadOnly;
    	this.m_ruleRows = new ArrayList<>();
    	
    	for (RuleKind kind : RuleKind.values()) {
    		String desc = context.getString(kind.descResId);
    		// Dependent rules get the onlyIfMandatoryTake text on its own line above their own
    		// description.
    		if (kind.requiresMandatoryTake) {
    			String condDesc = context.getString(R.string.onlyIfMandatoryTake);
    			desc = condDesc + "\n" + desc;
    		}
		    
		    boolean isChecked = false;
		    switch (kind) {
		    	case WHITE_BEGIN:
		    		isChecked = CustomRules.instance().getRuleDescription().whiteBegin();
		    		break;
		    	// The single checkbox stands for the occupation setting: it is checked only when
		    	// the occupation is eEmptyOnRight.
		    	case BOARD_OCCUPATION_EMPTY_RIGHT:
		    		isChecked = (CustomRules.instance().getRuleDescription().boardOccupation() == BoardOccupation.eEmptyOnRight);
		    		break;
		    	case FLYING_KINGS:
		    		isChecked = CustomRules.instance().getRuleDescription().flyingKings();
		    		break;
		    	case MANDATORY_TAKE:
		    		isChecked = CustomRules.instance().getRuleDescription().mandatoryTake();
		    		break;
		    	case MAN_EAT_BACKWARDS:
		    		isChecked = CustomRules.instance().getRuleDescription().manEatBack();
		    		break;
		    	case MAN_EAT_KING:
		    		isChecked = CustomRules.instance().getRuleDescription().manEatKing();
		    		break;
		    	case PRIORITY_TAKE_WITH_KING:
		    		isChecked = CustomRules.instance().getRuleDescription().isPriorityTakeByKing();
		    		break;
		    	case PRIORITY_TAKE_LONGEST:
		    		isChecked = CustomRules.instance().getRuleDescription().isPriorityTakeLongest();
		    		break;
		    	case PROMOTE_ON_PASS:
		    		isChecked = CustomRules.instance().getRuleDescription().promoteOnPass();
		    		break;
		    	default:
		    		Log.e("customRuleListAdapter", "enumeration not valid");
		    }
		    // The ordinal is stored as the row ID so that getView can recover the RuleKind.
		    m_ruleRows.add(new RuleItem(
		    		context.getString(kind.nameResId), 
		    		desc,
		    		isChecked,
		    		kind.ordinal()));
    	}
	}
 
    @Override
    public int getCount() {
        return m_ruleRows.size();
    }
 
    @Override
    public Object getItem(int position) {
    	return m_ruleRows.get(position);
    }
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View rowView=convertView;
        RuleRowHolder rrholder = null;
        // The holder's views are looked up once per inflated row and are reached through the view
        // tag when the list hands back a recycled convertView.
        if(rowView==null)
        {
             LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         rowView = inflater.inflate(R.layout.customrulerow, null);
		        
	         rrholder = new RuleRowHolder();
	         rrholder.checkbox = rowView.findViewById(R.id.checkBox);
		     rrholder.tvRuleDesc = rowView.findViewById(R.id.tvRuleDesc);
	         rowView.setTag(rrholder);
        }
        else {
        	rrholder = (RuleRowHolder) rowView.getTag();            
        }

        RuleItem row_data = (RuleItem) getItem(position);
        // The checkbox ID is set to the row position so onCheckedChanged can find its row; a
        // recycled view gets its ID reassigned on every bind.
        rrholder.checkbox.setId(position);
        rrholder.checkbox.setText(row_data.getName());
        rrholder.tvRuleDesc.setText(row_data.getDesc());
        boolean bIsChecked = row_data.isChecked();
        // Enabled is reset first because a recycled view may have been disabled for a dependent
        // row.
        rrholder.checkbox.setEnabled(true);

	    RuleKind kind = RuleKind.values()[row_data.getID()];
	    if (kind.requiresMandatoryTake) {   
	    	// 32 dp converted to pixels and rounded to nearest: at density 2.0, 64 + 0.5 truncates
	    	// to 64.
	    	float factorPx = 32.0f * context.getResources().getDisplayMetrics().density;
	    	rowView.setPadding((int)(factorPx + 0.5f), 0, 0, 0);
	        try {
	        	if (!m_ruleRows.get(RuleKind.MANDATORY_TAKE.ordinal()).isChecked()) {
	        		rrholder.checkbox.setEnabled(false);
	        		// Keeps the RGB of the current text colour and sets alpha to 0x40, about 25%
	        		// opaque; for example, 0xff333333 becomes 0x40333333.
	        		rrholder.tvRuleDesc.setTextColor(0x40000000 | (rrholder.tvRuleDesc.getCurrentTextColor() & 0x00ffffff));
	        	}
	        	else {
	        		rrholder.checkbox.setEnabled(true);
	        		// ORing sets only the alpha bits, so a colour dimmed earlier returns to fully
	        		// opaque with the same RGB.
	        		rrholder.tvRuleDesc.setTextColor(0xff000000 | rrholder.tvRuleDesc.getCurrentTextColor());
	        	}
	        }
	        catch(Throwable ex) {
	        }
	    }
	    else {
	    	rowView.setPadding(0, 0, 0, 0);
	    }
        
        rrholder.checkbox.setChecked(bIsChecked);
        		
		if (m_bReadOnly) {
			rrholder.checkbox.setClickable(false);
			rrholder.checkbox.setEnabled(false);
		}
		else {
			rrholder.checkbox.setOnCheckedChangeListener(this);
		}
        return rowView;
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox ID set in getView is the row position, and therefore also the RuleKind
        // ordinal.
        int position = buttonView.getId();
        m_ruleRows.get(position).setChecked(isChecked);
        // Only mandatory take affects other rows, so only it triggers a rebind that re-enables or
        // greys out the dependent rows.
        if (RuleKind.values()[position].equals(RuleKind.MANDATORY_TAKE)) {
        	notifyDataSetChanged();
        }
    }
    
    /**
     * Copies each row's checked state into the shared CustomRules description; nothing is written
     * to storage here.
     */
    public void updateRules() {
    	RuleKind[] kinds = RuleKind.values();
    	for (RuleKind kind : kinds) {
            boolean isChecked = m_ruleRows.get(kind.ordinal()).isChecked();
	        switch (kind) {
		    	case WHITE_BEGIN:
		    		CustomRules.instance().getRuleDescription().setWhiteBegin(isChecked);
		    		break;
		    	case FLYING_KINGS:
		    		CustomRules.instance().getRuleDescription().setFlyingKings(isChecked);
		    		break;
		    	case MANDATORY_TAKE:
		    		CustomRules.instance().getRuleDescription().setMandatoryTake(isChecked);
		    		break;
		    	case MAN_EAT_BACKWARDS:
		    		CustomRules.instance().getRuleDescription().setManEatBackwards(isChecked);
		    		break;
		    	case MAN_EAT_KING:
		    		CustomRules.instance().getRuleDescription().setManEatKing(isChecked);
		    		break;
		    	case PROMOTE_ON_PASS:
		    		CustomRules.instance().getRuleDescription().setPromoteOnPass(isChecked);
		    		break;
		    	case PRIORITY_TAKE_LONGEST:
		    		CustomRules.instance().getRuleDescription().setPriorityTakeLongest(isChecked);
		    		break;
		    	case PRIORITY_TAKE_WITH_KING:
		    		CustomRules.instance().getRuleDescription().setPriorityTakeByKing(isChecked);
		    		break;
		    	case BOARD_OCCUPATION_EMPTY_RIGHT:
		    		// Unchecked always writes eEmptyOnLeft.
		    		CustomRules.instance().getRuleDescription().setOccupation(isChecked ? BoardOccupation.eEmptyOnRight : BoardOccupation.eEmptyOnLeft);
		    		break;
		    	default:
		    		Log.e("customRuleListAdapter", "enumeration not valid");
		    		break;
	        }
    	}
    }
}

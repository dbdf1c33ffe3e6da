/*
 * Bluetooth match setup screen on BluetoothGameActivity. The chosen checkers rule is kept in
 * CheckersPreferences: a spinner of variant names writes it, ruleVariant reports it as an id, and
 * SetRulesVariant sets it from an id. A received id counts as supported only when
 * RuleVariant.getRule finds it; otherwise differentRuleVariant builds the warning text. The
 * remaining overrides hand the base class view and layout ids.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import app.miberio.BluetoothGameActivity;
import app.bar.VariantSpinnerAdapter;
import app.checkers.CheckersOptions;
import app.checkers.CheckersPreferences;
import app.checkers.RuleVariant;
import app.util.StringUtils;

public class CheckersActivity2P_BT extends BluetoothGameActivity implements AdapterView.OnItemSelectedListener {
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_menu2p_bt, CheckersOptions.instance());
        mAdView = CheckersOptions.instance().createAdView(CheckersActivity2P_BT.this, false);
    }

    @Override
    public void SetRulesVariant(int rule) {
        CheckersPreferences.instance(this).setCheckersRule(RuleVariant.getRule(rule));
    }

    @Override
    public int getRootLayoutResId() {
        return R.id.rootLayout;
    }

    //UUID
    @Override
    public String getStringBTUUID() {
        return getString(R.string.bluetooth_checkers_uuid);
    }

    @Override
    public String differentRuleVariant(int receivedRuleID) {
        // Wraps the message in bold tags. A known id formats warnDifferentVariant with the
        // variant's name(); an unknown one uses warnUnexistentVariant with no arguments.
        return StringUtils.concat3("<b>",
                RuleVariant.getRule(receivedRuleID) != null
                        ? String.format(getResources().getString(R.string.warnDifferentVariant), RuleVariant.getRule(receivedRuleID).name())
                        : String.format(getResources().getString(R.string.warnUnexistentVariant)),
                "</b>");
    }

    @Override
    public boolean isSupportedRuleVariant(int receivedRuleID) {
        return RuleVariant.getRule(receivedRuleID) != null;
    }

    @Override
    public int ruleVariant() {
        return CheckersPreferences.instance(this).checkersRule().ID();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos is used directly as a RuleVariant ordinal. This holds because the names are
        // enum-ordered and only the last one is dropped.
        CheckersPreferences.instance(this).setCheckersRule(RuleVariant.values()[pos]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void prepareCreateView(View v) {
        super.prepareCreateView(v);

        Spinner s = (Spinner) v.findViewById(R.id.listRules);
        String[] ruleNames = CheckersOptions.instance().getVariantNamesEnumOrdered(this);
        // Dropping the last name keeps positions 0..n-2 aligned with RuleVariant ordinals, while
        // leaving the final variant out of the list.
        VariantSpinnerAdapter adapter = new VariantSpinnerAdapter(this, this, Arrays.copyOf(ruleNames, ruleNames.length - 1), null, R.layout.spinner_rule_entry, R.layout.spinner_rule_entry_dropdown, R.id.spinner_text);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(adapter);

        RuleVariant r = CheckersPreferences.instance(this).checkersRule();
        // A stored custom rule is shown as the default rule; the stored preference itself is not
        // changed here.
        if (r == RuleVariant.custom) r = CheckersPreferences.instance(this).getDefaultRule();
        s.setSelection(r.ordinal(), true);
    }

    @Override
    public int resConnectingGroupLayout() {
        // 0 is never a valid resource id, so no connecting-group layout is supplied.
        return 0;
    }

    @Override
    public int resUsernameEditText() {
        return R.id.etUsername;
    }

    @Override
    public int resRefreshingDevicesProgressBar() {
        return R.id.pbRefreshingDevices;
    }

    @Override
    public int resRefreshDevicesButton() {
        return R.id.btnRefreshDevices;
    }

    @Override
    public int resDeviceIdTextView() {
        return R.id.deviceID;
    }

    @Override
    public int resDevicesListView() {
        return R.id.lvDevices;
    }

    @Override
    public int resDialogCreateBTGame() {
        return R.layout.dialog_createbluetoothmatch;
    }

    @Override
    public int resStartYouRadio() {
        return R.id.radio_start_you;
    }

    @Override
    public int resStartOppRadio() {
        return R.id.radio_start_opponent;
    }

    @Override
    public int resStartRandRadio() {
        return R.id.radio_start_random;
    }
}

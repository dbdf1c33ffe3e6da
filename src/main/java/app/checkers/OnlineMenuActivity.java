/*
 * Configures the shared online lobby screen for checkers by answering the base class's lookups
 * with this app's view, layout and string resources. The rule variant comes from the saved
 * checkers preferences, and the Bluetooth UUID is read from a string resource. On creation it
 * passes the lobby layout and the checkers options singleton to the base setup, then builds an ad
 * view through the same options object.
 */
package app.checkers;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.miberio.OnlineLobbyActivity;
import dorvebex.games.turnBasedGames.checkers.R;

public class OnlineMenuActivity extends OnlineLobbyActivity
{
  private AdView mAdView;
  
  @Override public int getRootLayoutResId() { return R.id.rootLayout; }
  /**
   * Reads the preference on every call, so a rule changed elsewhere is picked up the next time the
   * base class asks.
   */
  @Override public int ruleVariant() { return CheckersPreferences.instance(this).checkersRule().ID(); }
  @Override public int resUsersListView() { return R.id.lvUsers; }
  @Override public int resRoomsListView() { return R.id.lvRooms; }
  @Override public int resOpenMatchesListView() { return R.id.lvOpenMatches; }
  @Override public String getStringBTUUID() { return this.getString(R.string.bluetooth_checkers_uuid); } 
  @Override public int resAvatar() { return R.id.avatar; }
  @Override public int resLayoutInsideRoom() { return R.id.layoutInsideRoom; }
  @Override public int resRoomIDName() { return R.id.roomIDName; }
  @Override public int resLayoutRooms() { return R.id.layoutRooms; }
  @Override public int resDialogCreateOpenMatch() { return R.layout.dialog_createonlinematch; }
  @Override public int resDialogJoinOpenMatch() { return R.layout.dialog_joinonlinematch; }  
  @Override public int resStartYouRadio() { return R.id.radio_start_you; }  
  @Override public int resStartOppRadio() { return R.id.radio_start_opponent; }
  @Override public int resStartRandRadio() { return R.id.radio_start_random; }
  @Override public int resTimeXMatchET() { return R.id.etTimeXMatch; }
  @Override public int resTimeIncrementET() { return R.id.etTimeIncrement; }
  @Override public int resAccountID() { return R.id.accountID; }
  @Override public int resNickname() { return R.id.nicknameID; }
  @Override public int resButtonCreateOnLineMatch() { return R.id.btnCreateOnlineMatch; } 
  /**
   * Returns 0 rather than a resource id, so no view is named for this group.
   */
  @Override public int resConnectingGroupLayout() { return 0; }

  @Override public void onCreate(Bundle savedInstanceState)
  { 
    super.onCreate(savedInstanceState, R.layout.activity_menu2p_online, CheckersOptions.instance());
    mAdView = CheckersOptions.instance().createAdView(this, false);
  }
  
  public OnlineMenuActivity()
  {
    super();
  }     
 }

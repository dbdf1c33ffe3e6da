/*
 * Runs the online lobby screen. Three list views for rooms, users and open matches are bound to
 * adapters held by one static ConnectionManager, which is created lazily and rebound to whichever
 * activity asks for it. onResume connects when there is no connection, using the signed-in
 * Firebase user or first launching Firebase UI sign-in, whose result returns through
 * onActivityResult. Taps on list items and buttons open dialogs to create, join or inspect
 * matches, view user details, change the avatar and log out. Back leaves the current room, or
 * closes the lobby and tears down the manager when outside one. Subclasses supply every layout and
 * widget id through the abstract res methods.
 */
package app.miberio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.bar.GameMode;
import app.common.Utils;
import app.lobby.AvatarItem;
import app.lobby.AvatarListAdapter;
import app.lobby.ConnectionManager;
import app.lobby.ConnectionManager.ConnectionState;
import app.lobby.MatchAdapter;
import app.lobby.Match;
import app.lobby.Match.TimeClass;
import app.lobby.Room;
import app.lobby.RoomAdapter;
import app.lobby.User;
import app.lobby.User.EloInfo;
import app.lobby.UserAdapter;
import app.res.ArrayResources;
import app.res.DrawableResources;
import app.res.ResId;
import app.res.ResLayout;
import app.res.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public abstract class OnlineLobbyActivity extends BaseGameActivity
{
	/**
	 * the one and only big object holding the connections and dynamic info on room list, users, matches
	 */
	public static ConnectionManager s_OLConnectionManager;
	/**
	 * convenience static to the currently active online lobby activity - should be used as scanty as possible
	 */
	public static WeakReference<OnlineLobbyActivity> s_ActivityRef = new WeakReference<OnlineLobbyActivity>(null);
	/**
	 * reference to a temporary opened dialog for displaying info about a user
	 */
	public AlertDialog m_dialogUserInfo = null;
	/**
	 * reference to a temporary opened dialog for creating new open match or joining an existing one
	 */
	public Dialog m_createGameDialog;
	/**
	 * reference to a temporary opened dialog for displaying info about a match
	 */
	public AlertDialog m_dialogMatchInfo = null;
	public static boolean s_bTraceLog;
  public boolean m_bYouBegin = false;

	/**
	 * widgets from the visible graphics
	 */
	private ListView m_lvUsers, m_lvOpenMatches, m_lvRooms;

	/**
	 * Must return text that UUID.fromString accepts; getBTUUID parses it on each call and throws
	 * IllegalArgumentException otherwise.
	 */
	public abstract String getStringBTUUID();
	public abstract int resDialogCreateOpenMatch();
  public abstract int resDialogJoinOpenMatch();
  /**
   * Called with the freshly inflated create or join dialog view before it is set on the builder;
   * the default does nothing.
   */
  public void prepareCreateView(View view) { }
  public abstract int resNickname();
	public abstract int resAccountID();
	public abstract int resAvatar();
	public abstract int resOpenMatchesListView();
	public abstract int resRoomsListView();
	public abstract int resRoomIDName();
	public abstract int resUsersListView();
	public abstract int resButtonCreateOnLineMatch();
	public abstract int resLayoutRooms();
	public abstract int resLayoutInsideRoom();
  public abstract int resConnectingGroupLayout();
  /**
   * The next five ids are looked up inside the create-match dialog view, not the activity. The two
   * time fields may be missing from that layout, but both start radios are dereferenced without a
   * check, so the layout must contain them.
   */
  public abstract int resTimeXMatchET();
  public abstract int resTimeIncrementET();
  public abstract int resStartYouRadio();
  public abstract int resStartOppRadio();
  public abstract int resStartRandRadio();
  public int ruleVariant() { return 0; }

	/**
	 * Creates the shared manager on first use and rebinds it to the caller on every call, so the
	 * latest caller becomes its activity. After onKeyUp nulls the static, the next call builds a
	 * fresh manager.
	 */
	public static ConnectionManager getConnectionManager(BaseGameActivity a_oActivity)
	{
		if (s_OLConnectionManager == null)
			s_OLConnectionManager = new ConnectionManager();

    s_OLConnectionManager.setActivity(a_oActivity);
    return s_OLConnectionManager;
	}

	/**
	 * Every manager use inside this activity goes through here, so each one also rebinds the
	 * manager to this activity.
	 */
	public ConnectionManager ConnectionManager()
	{
		return getConnectionManager(this);
	}

	@Override
	public void onCreate( Bundle savedInstanceState, int layoutId, AppCommon theCommon)
	{
		super.onCreate(savedInstanceState, layoutId, theCommon);

		// Replaced on each creation; the weak reference lets a finished lobby be collected even
		// though the static field outlives it.
		s_ActivityRef = new WeakReference<OnlineLobbyActivity>(this);
		m_lvOpenMatches = (ListView) findViewById(resOpenMatchesListView());
		if (m_lvOpenMatches != null)
			m_lvOpenMatches.setOnItemClickListener( openMatchClickListener);

		m_lvUsers = (ListView) findViewById(resUsersListView());
		if (m_lvUsers != null)
		  m_lvUsers.setOnItemClickListener( usersClickListener);

		m_lvRooms = (ListView) findViewById(resRoomsListView());
    if (m_lvRooms != null)
      m_lvRooms.setOnItemClickListener( roomsClickListener);

		// Shows the avatar index stored in preferences. This also sets it on the manager's user
		// and calls updateUserInfo, so the manager already exists before any connection.
		UpdateAvatar();
	}

	public UserAdapter getUsersAdapter()
	{
	  // Binds the manager's adapter on first use; later calls return whatever adapter the list
	  // already holds. The list view must have been found in onCreate.
	  if (m_lvUsers.getAdapter() == null)
			m_lvUsers.setAdapter(ConnectionManager().getUsersAdapter());
		return (UserAdapter) (m_lvUsers.getAdapter());
	}
	public RoomAdapter getRoomsAdapter()
	{
		if (m_lvRooms.getAdapter() == null)
			m_lvRooms.setAdapter(ConnectionManager().getRoomsAdapter());
		return (RoomAdapter) (m_lvRooms.getAdapter());
	}
	public MatchAdapter getMatchesAdapter()
	{
	  if (m_lvOpenMatches.getAdapter() == null)
		m_lvOpenMatches.setAdapter(ConnectionManager().getMatchesAdapter());
		return (MatchAdapter) (m_lvOpenMatches.getAdapter());
	}
	public UUID getBTUUID() { return UUID.fromString( getStringBTUUID()); }

	/**
	 * Item clicks read the item at the clicked position from the adapter and ignore null entries.
	 */
	private final AdapterView.OnItemClickListener usersClickListener = new AdapterView.OnItemClickListener()
	{
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			User user = (User) getUsersAdapter().getItem(position);
			if (user != null)
				OpenUserDetails(view, user);
		}
	};

	private final AdapterView.OnItemClickListener openMatchClickListener = new AdapterView.OnItemClickListener()
	{
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Match match = (Match) (getMatchesAdapter().getItem(position));
			if (match != null)
				CreateDialogMatchDetails( match);
		}
	};
	private final AdapterView.OnItemClickListener roomsClickListener = new AdapterView.OnItemClickListener()
	{
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Room room = (Room) (getRoomsAdapter().getItem(position));
			if (room != null)
				enterRoom( room);
		}
	};

	public void enterRoom( Room room)
	{
		int roomID = room.roomID;
		ConnectionManager().enterRoom(roomID);
	}

	@Override public void onResume()
	{
		super.onResume();

		// When not connected, shows the connecting dialog and either connects the current Firebase
		// user or starts sign-in.
		if (!getConnectionManager(this).isConnected())
		{
			getConnectionManager(this).connectionDialog( ConnectionState.connecting);
			if (!connectWithCurrentUser())
				createSignInIntent();
		}
		// Runs on every resume, connected or not: refreshes the room header and nickname label,
		// then redraws all three lists.
		updateCurrentRoom();
		getMyUsername();

		getRoomsAdapter().notifyDataSetChanged();
		getUsersAdapter().notifyDataSetChanged();
		getMatchesAdapter().notifyDataSetChanged();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes only the first down event of the back key, ignoring auto-repeats, and just
		// records it. The action runs on key up, so a held key acts once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			m_bBackKeyPressed = true;
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	public boolean m_bBackKeyPressed = false;
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event)
	{
		// Acts only if the matching down event was seen by this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && m_bBackKeyPressed )
		{
			m_bBackKeyPressed = false;
			boolean bExit = true;
			try
			{
				if (s_OLConnectionManager != null)
				{
					// inside a room, back only leaves the room; otherwise the lobby is closed
					if (s_OLConnectionManager.GetUser().room != null)
					{
						s_OLConnectionManager.leaveRoom();
						// Clearing the local room right away makes updateCurrentRoom below switch
						// back to the room list, and bExit false keeps the lobby open.
						s_OLConnectionManager.GetUser().room = null;
						updateCurrentRoom();
						bExit = false;
					}
					else
					{
					  // The static is cleared before destroy, so a later getConnectionManager
					  // builds a new manager instead of handing out the destroyed one.
					  ConnectionManager nManager = s_OLConnectionManager;
						s_OLConnectionManager = null;
						nManager.destroy();
					}
				}
			}catch (Exception e){ }
			// An exception swallowed above, even from leaveRoom, leaves bExit true, so the lobby
			// still closes.
			if (bExit)
			  finish();    
		}

		// super still receives the key-up event, even after finish.
		return super.onKeyUp(keyCode, event);
	}

	private void cannotEnableBluetooth()
	{
		finish();
	}

  /**
   * Builds the create-match dialog pre-filled from preferences. On confirm it stores the chosen
   * times back into preferences and asks the manager for a new open match. builder and dialog
   * refer to the same AlertDialog.Builder, since its setters return it.
   */
  public void createOpenMatchDialog( View view)
  {
	  getMyUsername();
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    int stCreate = ResourceIds.create_game;
    AlertDialog.Builder builder = dialog.setTitle( stCreate);
    View dView = LayoutInflater.from(this).inflate( resDialogCreateOpenMatch(), null);
    RadioButton startYou = (RadioButton) dView.findViewById(resStartYouRadio());
    RadioButton startOpp = (RadioButton) dView.findViewById(resStartOppRadio());
    startYou.setClickable( true);
    startOpp.setClickable( true);

    EditText timeXMatch = (EditText) dView.findViewById(resTimeXMatchET());
    if (timeXMatch != null)
    {
      // Shows the stored match time divided by 60, so in minutes, and adds a range filter of 1 to
      // 120.
      timeXMatch.setText( String.valueOf(  (int)Math.ceil( common().preferences(OnlineLobbyActivity.this).getMatchTime() / 60 ) ));
      timeXMatch.setFilters( new InputFilter[]{new Utils.IntRangeFilter(1, 120)} );
    }
    EditText timeIncrement = (EditText) dView.findViewById(resTimeIncrementET());
    if (timeIncrement != null)
    {
      // The increment is shown and stored in seconds as is, unlike the match time, with a range
      // filter of 0 to 600.
      timeIncrement.setText( String.valueOf( common().preferences(OnlineLobbyActivity.this).getTimeIncrement() ));
      timeIncrement.setFilters( new InputFilter[]{new Utils.IntRangeFilter(0, 600)} );
    }
    prepareCreateView( dView );
    dialog = builder.setView( dView );

    m_createGameDialog = dialog.setPositiveButton( stCreate, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          // Locks the start radios once the choice is about to be read.
          startYou.setClickable( false);
          startOpp.setClickable( false);

          // Only the opponent radio decides. If it is not checked, whatever else is selected, the
          // creator begins and 0 is sent.
          boolean bOpponentBegins = startOpp.isChecked();
          // Both values stay 0 when their field is absent. The increment is read only inside the
          // match-time branch, so a layout without a match-time field also sends an increment of
          // 0.
          int timeXMatchSec = 0;
          int timeIncrementS = 0;
          if (timeXMatch != null)
          {
            // Minutes are stored back as seconds, e.g. 10 becomes 600. An emptied field keeps the
            // stored value, here and for the increment.
            timeXMatchSec = timeXMatch.length() > 0 ? Integer.parseInt(timeXMatch.getText().toString())*60 : common().preferences(OnlineLobbyActivity.this).getMatchTime();
            common().preferences(OnlineLobbyActivity.this).setMatchTime( timeXMatchSec);
          if (timeIncrement != null)
          {
              timeIncrementS = timeIncrement.length() > 0 ? Integer.parseInt(timeIncrement.getText().toString()) : common().preferences(OnlineLobbyActivity.this).getTimeIncrement();
              common().preferences(OnlineLobbyActivity.this).setTimeIncrement( timeIncrementS);
          }
          }
          // Sends 1 when the opponent begins, else 0, with both clock values in seconds.
          ConnectionManager().createNewOpenMatch( bOpponentBegins ? 1 : 0, timeXMatchSec, timeIncrementS);
        }
      }).create();
    // m_createGameDialog is shared with the join dialog, so it refers only to the most recently
    // opened one.
    m_createGameDialog.show();
  }

	/**
	 * Request code that onActivityResult matches to recognise the sign-in result.
	 */
	private static final int RC_SIGN_IN = 30123;

  /**
   * Offers email and Google sign-in through Firebase UI; the outcome comes back to
   * onActivityResult under RC_SIGN_IN.
   */
  public void createSignInIntent() {

    /**
     * Authentication via Firebase UI
     */
    List<AuthUI.IdpConfig> providers = Arrays.asList(
            new AuthUI.IdpConfig.EmailBuilder().build(),
            new AuthUI.IdpConfig.GoogleBuilder().build());

    // Create and launch sign-in intent
    Intent signInIntent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders( providers)
            .build();
    startActivityForResult( signInIntent, RC_SIGN_IN);
  }

  /**
   * Returns false with no other effect when nobody is signed in. true only reports that a
   * signed-in user existed and was passed to connect, after which the three lists are redrawn.
   */
  public boolean connectWithCurrentUser()
  {
    FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
    if (fbUser == null) // not signed in yet
      return false;
    else // already signed in
    {
      ConnectionManager().connect( fbUser);

      getRoomsAdapter().notifyDataSetChanged();
      getUsersAdapter().notifyDataSetChanged();
      getMatchesAdapter().notifyDataSetChanged();
      return true;
    }
  }

  @Override public void onActivityResult( int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult( requestCode, resultCode, data);

    switch (requestCode)
    {
      case RC_SIGN_IN:
      {
        // The parsed response is not kept; only resultCode decides what happens next.
        IdpResponse.fromResultIntent(data);

        // A failed or cancelled sign-in closes the lobby rather than offering sign-in again.
        if (resultCode == RESULT_OK)
        {
          // Successfully signed in
          connectWithCurrentUser();
        }
        else
        {
          // Sign in failed or was canceled
          finish();
        }
        break;
      }
    }
  }

  /**
   * Posts its work to the UI thread, so it may be called from any thread. The match is copied into
   * a final local so the anonymous classes can capture it.
   */
  public void joinOpenMatchDialog( Match a_oMatch)
  {
    final Match match = a_oMatch;
	  runOnUiThread(new Runnable() {
		  @Override
		  public void run() {

			  getMyUsername();
			  AlertDialog.Builder dialog = new AlertDialog.Builder(OnlineLobbyActivity.this);

			  int stJoin = ResourceIds.joinOnlineMatch;
			  AlertDialog.Builder builder = dialog.setTitle(stJoin);
			  View dView = LayoutInflater.from(OnlineLobbyActivity.this).inflate( resDialogJoinOpenMatch(), null);

			  // The same hook as in the create dialog, applied to the join layout.
			  prepareCreateView( dView );
			  dialog = builder.setView( dView );

			  m_createGameDialog = dialog.setPositiveButton( stJoin, new DialogInterface.OnClickListener()
			  {
				  @Override
				  public void onClick(DialogInterface dialog, int which)
				  {
					  // Both free-seat buttons of the details dialog lead here, and only the match
					  // id is sent, so the seat that was tapped does not reach the manager.
					  ConnectionManager().joinOpenMatch( match.matchID);
				  }
			  }).create();
			  m_createGameDialog.show();
		  }
	  });
  }

  /**
   * Fills the match details layout with the id, time control, time-class icon and each seat's
   * player, then shows it as m_dialogMatchInfo, which is cleared again on cancel.
   */
  public void CreateDialogMatchDetails( final Match match)
	{
		//... Fill the users infos
		View match_details = LayoutInflater.from(this).inflate( ResLayout.match_details, (ViewGroup) findViewById(ResId.match_details_root));
		((TextView) match_details.findViewById(ResId.tvMatchID)).setText(getString(ResourceIds.matchID, match.matchID));
		TextView tvTime = ((TextView) match_details.findViewById(ResId.tvMatchTime));
		// The time row is hidden for a match with no clock, meaning timeXMatch of 0 or less.
		if (tvTime != null)
		{
      if (match.timeXMatch > 0)
      {
        tvTime.setVisibility(View.VISIBLE);
        tvTime.setText(match.getTimeDescription());
      }
      else
        tvTime.setVisibility(View.GONE);
    }
    ImageView icon =(ImageView) match_details.findViewById(ResId.ivMatchIcon);
    if (icon != null)
    {
      // Any time class other than the four listed hides the icon. The listed ones set an image
      // without changing the icon's visibility.
      switch( match.getTimeClass() )
      {
        default:
          icon.setVisibility(View.INVISIBLE);
          break;
        case Classic:
          icon.setImageResource( DrawableResources.time_classic );
          break;
        case Rapid:
          icon.setImageResource( DrawableResources.time_rapid );
          break;
        case Blitz:
          icon.setImageResource( DrawableResources.time_blitz );
          break;
        case Bullet:
          icon.setImageResource( DrawableResources.time_bullet );
          break;
      }
    }
    TypedArray avatars = getResources().obtainTypedArray( ArrayResources.avatar_ids); // we have only one array of avatars so constant ids
    // The arrays run in parallel: index 0 is player 1 and index 1 is player 2.
    Button[] playerJoin = { (Button) match_details.findViewById(ResId.buttonJoinAsPlayer1), (Button) match_details.findViewById(ResId.buttonJoinAsPlayer2) };
		LinearLayout[] playerInfo = {(LinearLayout) match_details.findViewById(ResId.layoutPlayer1Info), (LinearLayout) match_details.findViewById(ResId.layoutPlayer2Info)};
		TextView[] playerName = {(TextView) match_details.findViewById(ResId.tvPlayer1), (TextView) match_details.findViewById(ResId.tvPlayer2)};
		TextView[] playerElo = {(TextView) match_details.findViewById(ResId.tvPlayer1Elo), (TextView) match_details.findViewById(ResId.tvPlayer2Elo)};
		ImageView[] playerAvatar = {(ImageView) match_details.findViewById(ResId.ivPlayer1Avatar), (ImageView) match_details.findViewById(ResId.ivPlayer2Avatar)};
		// match.users must have two entries, with null for an empty seat. A seat has three cases:
		// occupied shows the player; empty while this user is not in the match (myUserIdx -1)
		// shows a join button; empty while this user is seated shows the free-seat label.
		for (int iPlayer = 0; iPlayer < 2; ++iPlayer)
		{
			User user = match.users.get(iPlayer);
			if (user != null)
			{
			  playerJoin[iPlayer].setVisibility(View.GONE);

				playerInfo[iPlayer].setVisibility(View.VISIBLE);

				playerName[iPlayer].setText(user.getText());

				// The Elo shown is the one for this match's time class, left blank when the user
				// has none for it.
				User.EloInfo eloInfo = user.eloInfos.get(match.getTimeClass());
				if (eloInfo == null)
                    playerElo[iPlayer].setText( "");
				else
				{
					String eloScore = getString( ResourceIds.eloScore, eloInfo.elo);
					playerElo[iPlayer].setText( eloScore);
				}
				int avatarIndex = user.avatarIndex;
				int iAvatar = avatars.getResourceId(avatarIndex, 0);
				playerAvatar[iPlayer].setImageResource(iAvatar);
				playerAvatar[iPlayer].setVisibility(View.VISIBLE);
			}
			else
			if (match.myUserIdx == -1)
			{
				playerInfo[iPlayer].setVisibility(View.GONE);
				playerJoin[iPlayer].setVisibility(View.VISIBLE);
				playerJoin[iPlayer].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						joinOpenMatchDialog(match);
					} });
			}
			else
			{
				playerJoin[iPlayer].setVisibility(View.GONE);
				playerInfo[iPlayer].setVisibility(View.VISIBLE);
				playerAvatar[iPlayer].setVisibility(View.INVISIBLE);
				playerName[iPlayer].setText(ResourceIds.freeSit);
                playerElo[iPlayer].setText( "");
			}
		}
		// Recycled only after the loop, since both seats read avatars from it.
		avatars.recycle();

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle( ResourceIds.matchDetails);
		dialog.setView( match_details);
		// The dialog is built without buttons, so it is closed by cancel, which also clears the
		// field.
		dialog.setOnCancelListener(
				new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface d) {
						m_dialogMatchInfo = null;
					}
				});
		m_dialogMatchInfo = dialog.create();
		m_dialogMatchInfo.show();
	}

	/**
	 * Decodes every avatar in the array into a bitmap and shows them in a grid dialog. A tap
	 * passes the grid position, which equals the array index, to UpdateAvatar and dismisses the
	 * dialog.
	 */
	public void ChangeAvatar(View v)
	{
		ArrayList<AvatarItem> avatarItemList = new ArrayList<AvatarItem>();
		TypedArray avatars = getResources().obtainTypedArray( ArrayResources.avatar_ids);
		for (int iA = 0; iA < avatars.length(); iA++ )
		{
			Bitmap b = BitmapFactory.decodeResource(this.getResources(), avatars.getResourceId(iA, 0));
			AvatarItem ai = new AvatarItem(b);
			avatarItemList.add( ai);
		}
		avatars.recycle();

		ViewGroup flRoot = (ViewGroup) this.findViewById(android.R.id.content);
		// Inflating against the content root with attachToRoot false gives the grid its layout
		// params without adding it to the activity.
		View view = LayoutInflater.from(this).inflate( ResLayout.avatars_grid, flRoot, false);
		AlertDialog.Builder dialog = new AlertDialog.Builder(OnlineLobbyActivity.this);

		int stSelect = ResourceIds.selectAvatar;
		AlertDialog.Builder builder = dialog.setTitle(stSelect);
		dialog = builder.setView( view );

		final AlertDialog dialogAvatar = dialog.create();

		GridView gridview = (GridView) view.findViewById(ResId.gridView);
		gridview.setAdapter(new AvatarListAdapter(this, ResLayout.avatar_grid_item, avatarItemList));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				UpdateAvatar(position);
				dialogAvatar.dismiss();
			}
		});
		dialogAvatar.show();
	}

	public void OpenUserDetails( View aAvatarButton)
	{
		// Without a user, the details shown are those of the signed-in user.
		OpenUserDetails( aAvatarButton, null);
	}
	public void OpenUserDetails( View a_oAvatarButton, User a_oUser)
	{
        User user = a_oUser;
        if (user == null)
            user = getConnectionManager(this).GetUser();

        User avatarUser = getConnectionManager(this).GetUser();
        // An identity comparison: only the manager's own User instance counts as oneself, which
        // makes the avatar clickable and shows the email and logout row.
        boolean hasLogout = (user == avatarUser);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle( ResourceIds.userInfo);

        View user_details = LayoutInflater.from(this).inflate( ResLayout.user_details, (ViewGroup) findViewById(ResId.user_details_root));
        ImageButton imageButton = (ImageButton) user_details.findViewById(ResId.avatar);
        TypedArray avatars = getResources().obtainTypedArray( ArrayResources.avatar_ids);
        int avatarIndex = user.avatarIndex;
        int iAvatar = avatars.getResourceId(avatarIndex, 0);
        avatars.recycle();
        imageButton.setImageResource(iAvatar);
        imageButton.setClickable( hasLogout); // only the own avatar can be changed

        TextView nicknameView = (TextView) user_details.findViewById(ResId.nicknameID);
        String nickname = user.getNickName();
		if (nicknameView != null)
			nicknameView.setText(getString(ResourceIds.nicknameID, nickname));

		TextView accountView = (TextView) user_details.findViewById(ResId.accountID);
		if (accountView != null)
		{
			if (hasLogout)
			{
				accountView.setVisibility( View.VISIBLE);
				accountView.setText(user.getEmail());
			}
			else
				accountView.setVisibility( View.GONE);
		}

        // Slots and time classes are paired by index: bullet, blitz, rapid, classic.
        int[] iSlots = { ResId.eloBullet, ResId.eloBlitz, ResId.eloRapid, ResId.eloClassic };
        TimeClass[] iTimeClass = { TimeClass.Bullet, TimeClass.Blitz, TimeClass.Rapid, TimeClass.Classic };
        for (int iClass = 0; iClass <  iSlots.length; ++iClass)
        {
            TextView eloView = (TextView) user_details.findViewById(iSlots[iClass]);
            if (eloView != null)
            {
                EloInfo eloInfo = user.eloInfos.get( iTimeClass[iClass]);

                String eloScore;
                if (eloInfo != null)
                {
                    eloScore = getString( ResourceIds.eloScore, eloInfo.elo);
                    // Fewer than 20 games marks the rating provisional: 12 games appends the
                    // provisional text, 20 does not. The game count is appended in both cases.
                    if (eloInfo.numGames < 20)
                        eloScore += getString( ResourceIds.provisional);
                    eloScore += "  " + getString( ResourceIds.numGames, eloInfo.numGames);
                }
                else
                   eloScore = getString( ResourceIds.notAvailable);

                eloView.setText(eloScore);
            }
        }

        LinearLayout layoutLogout = (LinearLayout) user_details.findViewById(ResId.layoutLogout);
		if (layoutLogout != null)
			layoutLogout.setVisibility( hasLogout ? View.VISIBLE : View.GONE);

		dialog.setView( user_details);
		dialog.setOnCancelListener(
			new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					// After one's own details close, the match list is redrawn and updateUserInfo
					// is called.
					if (hasLogout)
					{
						getMatchesAdapter().notifyDataSetChanged();
						ConnectionManager().updateUserInfo();
					}
					m_dialogUserInfo = null;
				}
			});
		m_dialogUserInfo = dialog.create();
		m_dialogUserInfo.show();
	}

	  /**
	   * Stores the index in preferences, sets it on the manager's user and calls updateUserInfo.
	   * It then shows the new image in the open user dialog, if there is one, and in the
	   * activity's avatar button. The index must lie inside the avatar array.
	   */
	  public void UpdateAvatar( int a_iNewAvatar) //called from List callback, so no view here
	{
		common().preferences(this).setAvatarIndex( a_iNewAvatar);
		ConnectionManager().GetUser().avatarIndex = a_iNewAvatar;
		ConnectionManager().updateUserInfo();
		TypedArray avatars = getResources().obtainTypedArray( ArrayResources.avatar_ids);
		int iAvatar = avatars.getResourceId(a_iNewAvatar, 0);
		avatars.recycle();
		if (m_dialogUserInfo != null)
		{
			// Searching the dialog finds the avatar button of the user details layout.
			ImageButton imageButton = (ImageButton) m_dialogUserInfo.findViewById(ResId.avatar);
			if (imageButton != null)
				imageButton.setImageResource(iAvatar);
		}
		ImageButton imageButton = (ImageButton) findViewById(resAvatar());
		if (imageButton != null)
			imageButton.setImageResource(iAvatar);
	}
	public void UpdateAvatar() //make sure the stored avatar is showing in the avatar ImageButton
	{
		UpdateAvatar( common().preferences(this).getAvatarIndex());
	}

	/**
	 * Stores the name at once, but sets the label on the UI thread, so callers may be on any
	 * thread.
	 */
	public void SetMyUsername(final String username)
	{
		common().preferences(OnlineLobbyActivity.this).setUsername( username);
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        TextView nickLabel = (TextView) (OnlineLobbyActivity.this.findViewById( resNickname() ));
        String nickTxt = getString(ResourceIds.nicknameID, username);
        nickLabel.setText(nickTxt);
      }
    });
	}

	/**
	 * Shows and returns the name. It must run on the UI thread, because it sets the label
	 * directly.
	 */
	public String getMyUsername() 
	{
		String username = common().preferences(OnlineLobbyActivity.this).getUsername();

		// A missing name, or one shorter than four characters, is replaced by
		// generateRandomUsername. This method itself does not call setUsername with the
		// replacement.
		if (username == null || username.length() < 4)
		{
			username = common().preferences(OnlineLobbyActivity.this).generateRandomUsername();
		}
		TextView nickLabel = (TextView) (findViewById( resNickname() ));
		String nickTxt = getString(ResourceIds.nicknameID, username);
		nickLabel.setText( nickTxt);

		return username;
	  }

	public void Logout(View view)
	{
		// One listener serves both buttons. Only the positive button disconnects, but either one
		// closes this prompt and the user details dialog behind it.
		DialogInterface.OnClickListener logoutOnClick = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if( whichButton == DialogInterface.BUTTON_POSITIVE )
							disconnectAndForgetAccount();

						dialog.cancel();

						if (m_dialogUserInfo != null)
						{
							m_dialogUserInfo.cancel();
							m_dialogUserInfo = null;
						}
					}
				};

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		AlertDialog.Builder builder = dialog.setTitle(ResourceIds.logout).setMessage(ResourceIds.confirm_logout);
		builder.setPositiveButton(ResourceIds.yes, logoutOnClick).setNegativeButton(ResourceIds.no, logoutOnClick).show();
	}
	/**
	 * Leaves the room and removes this user's open matches before disconnecting, then signs out.
	 * The connecting dialog is shown right after signOut returns, while sign-in is launched later
	 * from the sign-out callback.
	 */
	public void disconnectAndForgetAccount()
	{
        ConnectionManager().leaveRoom();
		common().preferences(this).setAccountName(null);
		ConnectionManager().removeOpenMatches();
        if (ConnectionManager().isConnected())
            ConnectionManager().disconnect( true);
		signOut();
		getConnectionManager(this).connectionDialog( ConnectionState.connecting);
	}
	/**
	 * Sign-in is launched once the Firebase sign-out task completes, whether it succeeded or
	 * failed.
	 */
	public void signOut() {
    AuthUI.getInstance()
            .signOut( this)
            .addOnCompleteListener(new OnCompleteListener<Void>()
            {
              public void onComplete(Task<Void> task) {
                createSignInIntent();
              }
            });
  }

	/**
	 * Starts the game activity class held by common() with the setup as extras. bHumanBegin is
	 * true only when this user sits in seat 0, and a random start is always off. Both seats must
	 * be filled, since the names are read from users 0 and 1. StartClocks receives
	 * match.timeXMatch unchanged.
	 */
	public void runMatch(Match match)
	{
		Bundle extras = new Bundle();

		extras.putInt("eGameMode", GameMode.online.ID());
		extras.putBoolean("bHumanBegin", match.myUserIdx == 0);
		extras.putBoolean("randomBegin", false);
		extras.putString("sNamePlayer1", match.users.get(0).getNickName() );
		extras.putString("sNamePlayer2", match.users.get(1).getNickName() );
		extras.putInt("StartClocks", match.timeXMatch );

		Intent intent = new Intent(OnlineLobbyActivity.this, common().m_ActivityGame);
		intent.putExtras(extras);
		startActivity(intent);
	}
	/**
	 * Shows either the room list, or the inside-room view with the create-match button, depending
	 * on the manager user's current room. The work is posted to the UI thread, so it may be called
	 * from any thread.
	 */
	public void updateCurrentRoom()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				TextView tvRoom = (TextView) (findViewById( resRoomIDName() ));
        Room room = ConnectionManager().GetUser().room;
        if (room != null)
				{
          int roomID = room.roomID;
          String roomName = room.roomName;
					tvRoom.setText( getString( ResourceIds.roomIDName, roomID, roomName));
					tvRoom.setVisibility( View.VISIBLE );
					findViewById( resLayoutRooms() ).setVisibility( View.GONE );
					findViewById( resLayoutInsideRoom() ).setVisibility( View.VISIBLE );
					findViewById( resButtonCreateOnLineMatch() ).setVisibility( View.VISIBLE );
				}
				else
				{
					tvRoom.setText("");
					tvRoom.setVisibility( View.INVISIBLE );
					findViewById( resLayoutRooms() ).setVisibility( View.VISIBLE );
					findViewById( resLayoutInsideRoom() ).setVisibility( View.GONE );
					findViewById( resButtonCreateOnLineMatch() ).setVisibility( View.GONE );
				}
			}
		});
	}
	/**
	 * This and the following lifecycle overrides only delegate to super.
	 */
	@Override public void onDestroy()
	{
		super.onDestroy();
	}
	@Override public void onStart()
	{
		super.onStart();
	}
	@Override public void onStop()
	{
		super.onStop();
	}
	@Override public void onPause()
	{
		super.onPause();
	}
}

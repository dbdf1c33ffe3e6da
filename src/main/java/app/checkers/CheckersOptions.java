/*
 * Supplies the checkers-specific behaviour that the shared game activities delegate to: the
 * activity classes that serve each mode, banner ad creation, the options menu and its actions, the
 * settings dialog and the rules viewer. One lazily created instance is reached through instance(),
 * and the constructor fills the inherited activity-class fields. Preferences are read and written
 * through CheckersPreferences. The settings dialog stores each change at once and then asks the
 * game view, when one exists, to refresh. Rule text is composed per variant and rendered as HTML,
 * with RulesImageGetter resolving its embedded start-position images.
 */
package app.checkers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import dorvebex.games.turnBasedGames.checkers.CheckersActivity1P;
import dorvebex.games.turnBasedGames.checkers.CheckersActivity1PFromPos;
import dorvebex.games.turnBasedGames.checkers.CheckersActivity2P;
import dorvebex.games.turnBasedGames.checkers.CheckersActivity2P_BT;
import dorvebex.games.turnBasedGames.checkers.CheckersActivityGame;
import dorvebex.games.turnBasedGames.checkers.CheckersActivityMain;
import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;
import dorvebex.games.turnBasedGames.checkers.SettingsActivity;

import app.miberio.AppCommon;
import app.miberio.BaseGameActivity;
import app.miberio.BluetoothGameActivity;
import app.miberio.GameActivity;
import app.miberio.MainMenuActivity;
import app.miberio.NewGameActivity;
import app.miberio.SinglePlayerSetupActivity;
import app.miberio.TwoPlayersSetupActivity;
import app.bar.GameMode;
import app.checkers.gui.rules.EnglishRules;
import app.lobby.ConnectionManager;
import app.checkers.gui.rules.BrazilianRules;
import app.checkers.gui.rules.CzechRules;
import app.checkers.gui.rules.InternationalRules;
import app.checkers.gui.rules.ItalianRules;
import app.checkers.gui.rules.PoolRules;
import app.checkers.gui.rules.PortugueseRules;
import app.checkers.gui.rules.RussianRules;
import app.checkers.gui.rules.SpanishRules;
import app.checkers.gui.rules.TanzanianRules;
import app.checkers.gui.rules.RussianGiveawayRules;
import app.checkers.gui.rules.ThaiRules;
import app.checkers.gui.rules.TurkishRules;
import app.drawing.BitmapUtils;
import app.drawing.CheckersPieceRenderer;
import app.game.GameCallbacks;
import app.game.GamePreferences;

public class CheckersOptions extends AppCommon {
	/**
	 * Shared instance handed out by instance(); it stays null until the first call.
	 */
	public static CheckersOptions s_instance=null;
	
	/**
	 * Board-type button ids, where a button's position in this array is the board-type value it
	 * selects and is compared against settings.getBoardType().
	 */
	public static final int[] s_vRIDBtnBoardTypes={R.id.btn_boardType00,R.id.btn_boardType01,R.id.btn_boardType02,R.id.btn_boardType03,R.id.btn_boardType04};
	/**
	 * Piece-type button ids, indexed the same way as the board buttons; each index is also passed
	 * to getPiecesBmp as the piece type to preview.
	 */
	public static final int[] s_vRIDBtnPiecesTypes={R.id.btn_piecesType00,R.id.btn_piecesType01,R.id.btn_piecesType02,R.id.btn_piecesType03,R.id.btn_piecesType04};
	
	/**
	 * Creates the instance on first use and returns that same object on every later call.
	 */
	public static CheckersOptions instance(){
		if( s_instance==null )
			s_instance=new CheckersOptions();
		return s_instance;
	}

    /**
     * Registers the checkers activity class for each mode in the fields inherited from AppCommon,
     * which the shared menu code uses to start the right screen.
     */
    public CheckersOptions(){
        m_ActivityMain=CheckersActivityMain.class;
        m_Activity1Player=CheckersActivity1P.class;
        m_Activity1PlayerFromPos=CheckersActivity1PFromPos.class;
        m_Activity2Players=CheckersActivity2P.class;
        m_Activity2PlayersBT=CheckersActivity2P_BT.class;
        // s_enableOnline is a static field, so it is already set from
        // ConnectionManager.serverHost() before this constructor runs; with no host there is no
        // online activity.
        if(s_enableOnline) m_Activity2PlayersOnline=OnlineMenuActivity.class;
        else m_Activity2PlayersOnline=null;
        m_ActivityGame=CheckersActivityGame.class;
        m_ActivitySettings=SettingsActivity.class;
    }

    /**
     * Builds a square preview for a piece-type button: a white man in the top-left and a black man
     * overlapping it toward the bottom-right.
     */
    private Bitmap drawPiecesBmp(BaseGameActivity activity, int nPiecesType, int btnWidth){
        // Small inset that keeps both men off the button edge; for a 60 px button it is 0.9375 px.
        float pieceImageBorder= btnWidth /64.f;
        // Men are three quarters of the button width, so two of them overlap; for 60 px each man
        // is 45 px.
        Bitmap[] vBmp= getPiecesBmp(activity,nPiecesType,btnWidth*3/4,false);
        Bitmap tempBitmap = Bitmap.createBitmap(btnWidth,btnWidth, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawBitmap(vBmp[0],pieceImageBorder,pieceImageBorder,null);
        // Offsets the black man by a quarter width minus the inset, e.g. 15 - 0.94 = 14.06 px for
        // 60 px, so it ends near 59 px and stays inside the button.
        tempCanvas.drawBitmap(vBmp[2],btnWidth/4-pieceImageBorder,btnWidth/4-pieceImageBorder,null);
        return tempBitmap;
    }

    /**
     * Adds a smart banner to the activity's adsLayout and starts loading it. Any failure while
     * creating or attaching the view returns null, so callers must handle a missing banner.
     */
    public AdView createAdView(final BaseGameActivity activity, boolean inActivityGame){
        try {
            RelativeLayout adsLayout=activity.findViewById(R.id.adsLayout);
            final AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(instance().getAdsUnitId(activity,inActivityGame));
            adsLayout.addView(adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            try {
                // The static flag makes the SDK initialisation run at most once from this method;
                // the first banner loads only after initialisation finishes, and later banners
                // load immediately.
                if(!s_initializedAds){
                    s_initializedAds=true;
                    //initialize the ads SDK off the UI thread, then load the ad
                    new AsyncTask<Void, Void, Void>(){
                        @Override
                        public Void doInBackground(Void... arg0) {
                            MobileAds.initialize(activity, new AdInitListener());
                            return null;
                        }
                        @Override
                        public void onProgressUpdate(Void... progress) {}

                        @Override
                        public void onPostExecute(Void result) {
                            adView.loadAd(adRequest);
                        }
                    }.execute();
                }else adView.loadAd(adRequest);
            }catch(Exception e){
            }
            // Errors raised while initialising or loading are swallowed above, so the already
            // attached view is still returned.
            return adView;
        }catch(Throwable t){
            return null;
        }
    }

    /**
     * Shows the custom-rules list in a plain dialog; the adapter's second argument is true only
     * when the activity currently has a game view.
     */
    public void customRulesDialog(final BaseGameActivity activity){
        final CustomRuleListAdapter adapter;
        final Dialog dialog=new Dialog(activity);
        dialog.setContentView(R.layout.dialog_customrules);
        ListView customRules=dialog.findViewById(R.id.customRules);
        adapter=new CustomRuleListAdapter(activity.getBaseContext(), (activity.gameView()!=null));
        customRules.setAdapter(adapter);
        // Rule edits are handed back through updateRules() when the dialog is dismissed, whether
        // it was closed by back or by touching outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                adapter.updateRules();
            }
        });

        dialog.setTitle(activity.getString(R.string.customRules));
        dialog.show();
    }

    /**
     * Picks the banner unit id. A per-screen id is used only outside the game activity and only in
     * a non-debuggable build; any other case gets the fixed test unit below.
     */
    public String getAdsUnitId(BaseGameActivity activity, boolean inActivityGame){
        String adUnitId="";
        boolean useRealAdUnit= ((!inActivityGame)&&((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)==0));
        if( useRealAdUnit ) {
            // The first matching instanceof wins, so an activity that is an instance of more than
            // one of these types gets the earlier id.
            if(activity instanceof MainMenuActivity)
                adUnitId="YOUR_AD_UNIT_ID_MAIN_MENU";
            else if(activity instanceof GameActivity)
                adUnitId="YOUR_AD_UNIT_ID_GAME";
            else if(activity instanceof NewGameActivity)
                adUnitId="YOUR_AD_UNIT_ID_NEW_GAME";
            else if(activity instanceof TwoPlayersSetupActivity)
                adUnitId="YOUR_AD_UNIT_ID_TWO_PLAYERS";
            else if(activity instanceof BluetoothGameActivity)
                adUnitId="YOUR_AD_UNIT_ID_BLUETOOTH";
            else if(activity instanceof SinglePlayerSetupActivity)
                adUnitId="YOUR_AD_UNIT_ID_SINGLE_PLAYER_SETUP";
            else adUnitId="YOUR_AD_UNIT_ID_DEFAULT";
        }else{  //debug build or game activity: Google test ad unit
            adUnitId="ca-app-pub-3940256099942544/6300978111";
        }
        return adUnitId;
    }

    /**
     * Returns four bitmaps of manSize pixels: each side's man, then that man stacked with a crown
     * (king crowns, or queen crowns when queenMove is true). Piece types 1 and 2 are decoded from
     * drawables; types 0, 3 and 4 are painted from colour resources.
     */
    public Bitmap[] getPiecesBmp(BaseGameActivity activity,int nPiecesType, int manSize, boolean queenMove){
        Bitmap[] vBmp={null,null,null,null};    //white man, white man+crown, black man, black man+crown
        // Row index is the piece type, column 0 is the white side and column 1 the black side;
        // each entry is a colour for painted types and a drawable for bitmap types.
        int[][] vRID= new int[][]{ {R.color.manW,R.color.manB},
                {R.drawable.lightman,R.drawable.darkman},
                {R.drawable.manalabasterwhite,R.drawable.manalabasterblack},
                {R.color.manW3,R.color.manB3},
                {R.color.manW4,R.color.manB4}
        };
        // Marks which piece types use a drawable instead of a painted colour, with the same
        // indexing as the rows of vRID.
        boolean[] vBitmap={false,true,true,false,false};
        int[] vRIDCrown=null;
        if(!queenMove) vRIDCrown= new int[]{R.drawable.crown_king_orange,R.drawable.crown_king_yellow};
        else vRIDCrown= new int[]{R.drawable.crown_queen_orange,R.drawable.crown_queen_yellow};
        if(nPiecesType>5) nPiecesType=0;
        for(int iSide =0; iSide <2; iSide++){
            // Only even slots hold plain men: slot 0 is white, slot 2 is black.
            if(vBitmap[nPiecesType]) {
                try {
                    vBmp[iSide * 2] = BitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), vRID[nPiecesType][iSide], manSize, manSize);
                } catch (Exception e) {
                    activity.traceException(e,false);
                    // If decoding fails, switching to type 0 makes the next check paint a coloured
                    // man, so the slot is not left empty; the black side then also uses type 0.
                    nPiecesType = 0;
                }
            }
            // Painted men take the side's colour, with edge and shading sizes scaled from manSize,
            // e.g. 64/22 ≈ 2.9 and 64/16 = 4.
            if(!vBitmap[nPiecesType]) vBmp[iSide *2 ]= CheckersPieceRenderer.checkersPiece(activity.getResources().getColor(vRID[nPiecesType][iSide]), manSize,manSize /22.f,manSize /16.f);
            // The crowned bitmap is taller than a man by an eighth of its size, e.g. 8 px for a 64
            // px man, giving a 64x72 bitmap.
            final int nCrownTop=manSize /8;
            vBmp[iSide *2 +1]=Bitmap.createBitmap(manSize,manSize+nCrownTop, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(vBmp[iSide *2 +1]);
            // Draws the man twice, at y = 0 and at y = nCrownTop, so a crowned piece looks like
            // two stacked men.
            for(int i=0;i<=nCrownTop;i+=nCrownTop)
                tempCanvas.drawBitmap(vBmp[iSide *2 +0],0,i,null);
            // Crown target is 62% of the man, e.g. 39 px for a 64 px man; the decoded size may
            // differ, so the real bitmap size is used below.
            int crownSize=(int)(manSize *0.62f);
            try {
                Bitmap crownBmp = BitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), vRIDCrown[iSide],crownSize,crownSize);
                // (w + w - 2*cw)/4 equals (w - cw)/2, which centres the crown on the lower man;
                // e.g. w = 64 and cw = 39 give x = 50/4 = 12, and y is offset by nCrownTop as
                // well.
                if(crownBmp!=null) tempCanvas.drawBitmap(crownBmp,(vBmp[iSide *2 +0].getWidth()+vBmp[iSide *2 +0].getWidth()-crownBmp.getWidth()*2)/4,(vBmp[iSide *2 +0].getHeight()+vBmp[iSide *2 +0].getHeight()-crownBmp.getHeight()*2)/4+nCrownTop,null);
            }catch(Exception e){
                activity.traceException(e,false);
            }
        }
        return vBmp;
    }

    //important: this function will define the position in the array defined by the RuleVariant enumeration
    public int[] getVariantDrawablesEnumOrdered(BaseGameActivity activity) {
        // Entry i belongs to the i-th declared RuleVariant constant, which is not necessarily the
        // variant whose ID() is i.
        int[] vRDrawableID=new int[RuleVariant.length()];
        for(int ind=0;ind<RuleVariant.length();ind++)
            vRDrawableID[ind]=RuleVariant.values()[ind].getDrawableID();
        return vRDrawableID;
    }
    /**
     * Names in declaration order, parallel to getVariantDrawablesEnumOrdered.
     */
    public String[] getVariantNamesEnumOrdered(BaseGameActivity activity){
        String[] vNames=new String[RuleVariant.length()];
        for(int ind=0;ind<RuleVariant.length();ind++)
            vNames[ind]=activity.getResources().getString(RuleVariant.values()[ind].getStringID());
        return vNames;
    }
    /**
     * Names indexed by variant ID through RuleVariant.getRule(i); showRules relies on this
     * ordering when it looks up a title by checkersRule().ID().
     */
    public String[] getVariantNamesIDOrdered(Context context) {
        String[] names = new String[RuleVariant.length()];
        for (int i = 0; i < RuleVariant.length(); i++)
            names[i] = context.getResources().getString(RuleVariant.getRule(i).getStringID());
        return names;
    }

    /**
     * Opens the URI with any app that handles ACTION_VIEW; failures, such as no handler being
     * installed, are traced instead of being thrown.
     */
    public void launchMarket(String uriText, BaseGameActivity activity) {
        try{
            Uri uri = Uri.parse(uriText);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }catch(Exception e){
            activity.traceException(e, false);
        }
    }

    /**
     * Chooses the base menu by market, then adds screen-specific items. The added ids are
     * negative, which keeps them apart from generated resource ids, since those are positive.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu,final GameCallbacks callbacks){
        MenuInflater menuInflater=((Activity)callbacks).getMenuInflater();
        if(callbacks.getMarket()== GameCallbacks.Market.google) menuInflater.inflate(R.menu.menu_googlemarket, menu);
        else menuInflater.inflate(R.menu.menu, menu);
        //Analysis + Online menu option
        if(callbacks instanceof MainMenuActivity){
            // The main menu gets analysis and, only when online play is enabled, the online entry.
            menu.add(0,ANALYZE,3,R.string.analysisMode).setIcon(R.drawable.ic_menu_analysis);
            if(CheckersOptions.s_enableOnline) menu.add(0,ONLINE,4,R.string.startOnline);
        }else if(callbacks instanceof GameActivity) {
            GameActivity activity=(GameActivity)callbacks;
            menu.add(0,COPY_NOTATION,3,R.string.copyNotation).setIcon(R.drawable.ic_menu_copy);
            // Swapping sides and playing from the position are offered only while the game is in
            // analysis mode.
            if(activity.gameMode()==GameMode.analysis) {
                menu.add(0, SWAP_SIDES, 3, R.string.swapSides).setIcon(R.drawable.ic_menu_rotateboard);
                menu.add(0, PLAY_POSITION, 3, R.string.playPosition).setIcon(R.drawable.ic_menu_play);
            }
        }
        return true;
    }
    /**
     * Returns true for settings, rules and the two store links. The analysis, online, swap, copy,
     * play-position and privacy items perform their action but then break out and return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item, final GameCallbacks callbacks) {
        switch (item.getItemId()) {
            case R.id.settings:
                settingsDialog(callbacks);
                return true;
            case R.id.showrules:
                showRules((BaseGameActivity)callbacks);
                return true;
            case ANALYZE:   //start 1game mode into analysis
                if(callbacks instanceof MainMenuActivity) ((MainMenuActivity)callbacks).startActivity_analyze(null);
                break;
            case ONLINE:   //start 2game mode online
                if(callbacks instanceof MainMenuActivity) ((MainMenuActivity)callbacks).startActivity_2PlayersOnline(null);
                break;
            case SWAP_SIDES:   //swap sides in analysis mode
                // Each action checks the callback's type and game mode again, because the same
                // menu item id could in principle reach a different screen.
                if(callbacks instanceof GameActivity) {
                    GameActivity activity = ((GameActivity) callbacks);
                    if(activity.gameMode()== GameMode.analysis) activity.swapSides(null);
                }
                break;
            case COPY_NOTATION:   //copy the game notation to the clipboard
                if(callbacks instanceof GameActivity) {
                    GameActivity activity = ((GameActivity) callbacks);
                    String gameNotation= activity.getFullGameNotation();
                    // The notation is placed on the system clipboard as plain text labelled
                    // Game_Notation, and a short toast confirms it.
                    ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Game_Notation", gameNotation);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, R.string.confirmCopiedNotation, Toast.LENGTH_SHORT).show();
                }
                break;
            case PLAY_POSITION:   //start 1 player game from the analysis position
            if(callbacks instanceof GameActivity) {
                GameActivity activity=(GameActivity)callbacks;
                if(activity.gameMode()== GameMode.analysis)
                    activity.startActivity_1PlayerModeFromPosition();
            }
            break;
            case R.id.privacyPolicy:
                Uri uriUrl = Uri.parse("https://developer.example/privacy-policy");
                if(callbacks instanceof BaseGameActivity) ((BaseGameActivity)callbacks).startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
                break;
            case R.id.dorvebexApps:
                launchMarket("https://play.google.com/store/apps/developer?id=Example.Developer",(BaseGameActivity)callbacks);
                return true;
            case R.id.rateThisApp:
                try{
                    // Builds the store listing link from this app's own package name, so no id has
                    // to be hard-coded.
                    String appPackageName = ((Activity)callbacks).getApplicationContext().getPackageName();
                    launchMarket("https://play.google.com/store/apps/details?id=" + appPackageName,(BaseGameActivity)callbacks);
                }catch(Exception e){
                    callbacks.traceException(e,false);
                }
                return true;
        }
        return false;
    }

    /**
     * Saves the checkers preferences every time a hosting activity pauses, so settings changed in
     * the dialog are written out even if the process is later killed.
     */
    @Override
    public void onPause(BaseGameActivity activity) {
        CheckersPreferences.instance(activity).savePreferences();
    }

    @Override
    public void onResume(BaseGameActivity activity) { }

    @Override
    public void onStart(BaseGameActivity activity) { }

    @Override
    public void onDestroy(BaseGameActivity activity) { }

    /**
     * Hands the shared code the checkers preferences object for this context.
     */
    @Override
    public GamePreferences preferences(BaseGameActivity activity){
        return CheckersPreferences.instance(activity);
    }

    public String getStringRules(){
        return null;
    }

    /**
     * Tag of the currently selected rule variant, as taken from the preferences.
     */
    @Override
    public String RulesVariantTag(BaseGameActivity activity) {
        return CheckersPreferences.instance(activity).checkersRule().getTag();
    }

    @Override
    public String GameIdName(Context context) {
        return context.getString(R.string.game_id_name);
    }

    /**
     * Registers a show listener that repeats the highlight-and-scroll pass once the dialog is
     * shown.
     */
    @TargetApi(8)
    public void updateAfterShow(final Dialog dialog) {
        //after show, view sizes are valid for scrolling to the selected buttons
        DialogInterface.OnShowListener showListener=new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog2) {
                setBoardPiecesTypeButtons(dialog, true);
            }
        };
        dialog.setOnShowListener(showListener);
    }

    /**
     * Highlights the selected board and piece buttons in red and dims the others. It does nothing
     * if no preferences instance exists yet. When scrollTo is true, each strip is scrolled to its
     * selected button.
     */
    public void setBoardPiecesTypeButtons(Dialog dialog, boolean scrollTo){
        GamePreferences settings=CheckersPreferences.currentInstance();
        if(settings==null) return;
        for(int iButtonsType=0;iButtonsType<2;iButtonsType++) {
            int[] vRIDBtnTypes=null;
            View viewGroup=null;
            if(iButtonsType==0){
                vRIDBtnTypes=s_vRIDBtnBoardTypes;
            }else{
                vRIDBtnTypes=s_vRIDBtnPiecesTypes;
            }
            // Pass 0 handles board buttons against the board type, and pass 1 handles piece
            // buttons against the piece type.
            byte curVal= (iButtonsType==0)?settings.getBoardType():settings.getPiecesType();
            for(int i=0;i<vRIDBtnTypes.length;i++) {
                viewGroup=dialog.findViewById(vRIDBtnTypes[i]);
                if(curVal==i) {
                    viewGroup.setBackgroundColor(0xFFFF0000);
                    // Scrolls so the button's centre lands mid-view; e.g. left 300, right 360 and
                    // width 200 give scrollX (660 - 200)/2 = 230, which puts centre 330 at 230 +
                    // 100.
                    if(scrollTo) {
                        HorizontalScrollView hsv=(HorizontalScrollView)dialog.findViewById((iButtonsType==0)?R.id.hsvBoards:R.id.hsvPieces);
                        //center the selected button in the scroll view
                        hsv.scrollTo((viewGroup.getLeft()+viewGroup.getRight()-hsv.getWidth())/2,0);
                    }
                }
                else viewGroup.setBackgroundColor(0x66AABBAA);
            }
        }
    }

    /**
     * Ids for menu items added in code; onCreateOptionsMenu and onOptionsItemSelected must use the
     * same values.
     */
    public static final int ONLINE=-1001,ANALYZE=-1,SWAP_SIDES=-2,PLAY_POSITION=-3,COPY_NOTATION=-4;

    public static Point s_adsSize = new Point(0, 0);

    /**
     * Set once the ads SDK initialisation has been started, for the whole process.
     */
    public static boolean s_initializedAds=false;
    /**
     * Evaluated once when the class loads; online play and its menu entry exist only when a server
     * host is configured.
     */
    public static boolean s_enableOnline=ConnectionManager.serverHost()!=null;


    /**
     * Shows the settings dialog first, because views are looked up through dialog.findViewById,
     * then initialises every control from the stored preferences and wires them to one click
     * listener.
     */
    public void settingsDialog(final GameCallbacks callbacks){
        AlertDialog.Builder ab=new AlertDialog.Builder((Context)callbacks);
        BaseGameActivity activity=((BaseGameActivity)callbacks);
        LayoutInflater inflater = activity.getLayoutInflater();
        ab.setView(inflater.inflate(R.layout.dialog_option, null));
        ab.setCancelable(true);
        ab.setTitle(R.string.settings);
        final AlertDialog dialog=ab.create();
        dialog.show();

        final CheckersPreferences settings = CheckersPreferences.instance((Context)callbacks);

        View.OnClickListener btnListener= new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The game view is redrawn fully only for changes that alter its look; the other
                // options keep this false.
                boolean refreshGUI=true;
                int id = v.getId();
                switch(id) {
                    case R.id.rbLightTheme:
                        // A theme change closes the dialog and does not refresh the game view.
                        setDefaultNightMode(((BaseGameActivity)callbacks), GamePreferences.AppTheme.Light);
                        dialog.onBackPressed();
                        refreshGUI= false;
                        break;
                    case R.id.rbAutoTheme:
                        setDefaultNightMode(((BaseGameActivity)callbacks), GamePreferences.AppTheme.Auto);
                        dialog.onBackPressed();
                        refreshGUI= false;
                        break;
                    case R.id.rbDarkTheme:
                        setDefaultNightMode(((BaseGameActivity)callbacks), GamePreferences.AppTheme.Dark);
                        dialog.onBackPressed();
                        refreshGUI= false;
                        break;
                    case R.id.cbShowLastMove:
                        settings.setShowLastMove(((CheckBox) v).isChecked());
                        refreshGUI= false;
                        break;
                    case R.id.cbShowAvailableMoves:
                        settings.setShowAvailableMoves(((CheckBox) v).isChecked());
                        refreshGUI= false;
                        break;
                    case R.id.cbUseSoundFX:
                        settings.setSoundFX(((CheckBox) v).isChecked());
                        refreshGUI= false;
                        break;
                    case R.id.cbUseVibration:
                        settings.setVibration(((CheckBox) v).isChecked());
                        refreshGUI= false;
                        break;
                    case R.id.cbShowTouched:
                        settings.setShowTouched(((CheckBox) v).isChecked());
                        refreshGUI= false;
                        break;
                    // Coordinates stay with refreshGUI true, so the board is redrawn to show or
                    // hide them.
                    case R.id.cbShowCoordinates:
                        CheckersPreferences.instance((Context)callbacks).setShowCoordinates(((CheckBox) v).isChecked());
                        break;
                    // Any other id is matched against the board and piece button arrays; the
                    // matching index is stored, and the highlight is updated without scrolling.
                    default: //Piece or board type button
                        refreshGUI= false;
                        for(byte i=0;i<s_vRIDBtnBoardTypes.length;i++) {
                            if(v.getId()==s_vRIDBtnBoardTypes[i]) {
                                settings.setBoardType(i);
                                setBoardPiecesTypeButtons(dialog,false);
                                refreshGUI= true;
                            }
                        }
                        for(byte i=0;i<s_vRIDBtnPiecesTypes.length;i++) {
                            if(v.getId()==s_vRIDBtnPiecesTypes[i]) {
                                settings.setPiecesType(i);
                                setBoardPiecesTypeButtons(dialog,false);
                                refreshGUI= true;
                            }
                        }
                        break;
                }
                // Called even for options that set refreshGUI to false, passing the flag on to the
                // view.
                if(callbacks.gameView()!=null) callbacks.gameView().refreshView(refreshGUI);
            }
        };
        RadioButton rbAutoTheme = dialog.findViewById(R.id.rbAutoTheme);
        // Automatic theming is offered only above API 28; on older versions the button is hidden
        // and a stored Auto theme is changed to Light.
        if (Build.VERSION.SDK_INT > 28){
            rbAutoTheme.setChecked(settings.appTheme()== GamePreferences.AppTheme.Auto);
            rbAutoTheme.setOnClickListener(btnListener);
        }else{
            rbAutoTheme.setVisibility(View.GONE);
            if(settings.appTheme() == GamePreferences.AppTheme.Auto)
                settings.setAppTheme(GamePreferences.AppTheme.Light);
        }
        final RadioButton rbLightTheme = dialog.findViewById(R.id.rbLightTheme);
        rbLightTheme.setChecked(settings.appTheme()== GamePreferences.AppTheme.Light);
        rbLightTheme.setOnClickListener(btnListener);
        final RadioButton rbDarkTheme = dialog.findViewById(R.id.rbDarkTheme);
        rbDarkTheme.setChecked(settings.appTheme()== GamePreferences.AppTheme.Dark);
        rbDarkTheme.setOnClickListener(btnListener);
        final CheckBox cbShowAvailableMoves= (CheckBox)dialog.findViewById(R.id.cbShowAvailableMoves);
        cbShowAvailableMoves.setChecked(settings.isShowAvailableMoves());
        cbShowAvailableMoves.setOnClickListener(btnListener);
        final CheckBox cbShowLastMove= (CheckBox)dialog.findViewById(R.id.cbShowLastMove);
        cbShowLastMove.setChecked(settings.isShowLastMove());
        cbShowLastMove.setOnClickListener(btnListener);
        final CheckBox cbUseSoundFX= (CheckBox)dialog.findViewById(R.id.cbUseSoundFX);
        cbUseSoundFX.setChecked(settings.isSoundFX());
        cbUseSoundFX.setOnClickListener(btnListener);
        final CheckBox cbUseVibration= (CheckBox)dialog.findViewById(R.id.cbUseVibration);
        // Without a vibrator the option is hidden and vibration is switched off in the
        // preferences.
        if (!activity.hasVibrator()) {
            cbUseVibration.setVisibility(View.GONE);
            settings.setVibration(false);
        } else cbUseVibration.setChecked(settings.isVibration());
        cbUseVibration.setChecked(settings.isVibration());
        cbUseVibration.setOnClickListener(btnListener);
        final CheckBox cbShowTouched= (CheckBox)dialog.findViewById(R.id.cbShowTouched);
        cbShowTouched.setChecked(settings.isShowTouched());
        cbShowTouched.setOnClickListener(btnListener);
        final CheckBox cbShowCoordinates= (CheckBox)dialog.findViewById(R.id.cbShowCoordinates);
        cbShowCoordinates.setChecked(CheckersPreferences.instance((Context)callbacks).showCoordinates());
        cbShowCoordinates.setOnClickListener(btnListener);
        // First highlight pass; the scroll may use sizes from before layout, which is why
        // updateAfterShow repeats it.
        setBoardPiecesTypeButtons(dialog,true);

        for(byte i=0;i<s_vRIDBtnBoardTypes.length;i++) {
            ((ImageButton)dialog.findViewById(s_vRIDBtnBoardTypes[i])).setOnClickListener(btnListener);
        }
        for(int i=0;i<s_vRIDBtnPiecesTypes.length;i++) {
            ImageButton imgBtn=((ImageButton)dialog.findViewById(s_vRIDBtnPiecesTypes[i]));
            ViewGroup.LayoutParams params= imgBtn.getLayoutParams();
            // Fallback size when the button has no layout params; otherwise the declared layout
            // width is used for the preview.
            int btnSize=60; //pixels
            if(params!=null) btnSize=params.width;
            // The loop index is passed as the piece type, so button i previews piece type i.
            Bitmap bmpPiecesType=drawPiecesBmp(activity,i, btnSize);
            imgBtn.setImageBitmap(bmpPiecesType);
            imgBtn.setOnClickListener(btnListener);
        }
        updateAfterShow(dialog);
    }

    //Show rules
    @Override
    public void showRules(final BaseGameActivity activity) {
        // The custom variant opens the editable rule list; every other variant shows a read-only
        // HTML description.
        if(CheckersPreferences.instance(activity).checkersRule()== RuleVariant.custom)
            customRulesDialog(activity);
        else {
            RuleDescription ruleDscrp=null;
            // Titles are indexed by variant ID, matching getVariantNamesIDOrdered below.
            int rulePosition= CheckersPreferences.instance(activity).checkersRule().ID();
            String[] vRulesAllTitles=getVariantNamesIDOrdered(activity);
            switch(CheckersPreferences.instance(activity).checkersRule()){
                case english: ruleDscrp = EnglishRules.instance().getRuleDescription(); break;
                case italian: ruleDscrp = ItalianRules.instance().getRuleDescription(); break;
                case international: ruleDscrp = InternationalRules.instance().getRuleDescription();  break;
                case brazilian:  	ruleDscrp = BrazilianRules.instance().getRuleDescription();  break;
                case russian:	ruleDscrp = RussianRules.instance().getRuleDescription(); break;
                case spanish:  	ruleDscrp = SpanishRules.instance().getRuleDescription(); break;
                case portuguese:   	ruleDscrp = PortugueseRules.instance().getRuleDescription();  break;
                case pool:  ruleDscrp = PoolRules.instance().getRuleDescription();  break;
                case thai: ruleDscrp = ThaiRules.instance().getRuleDescription(); break;
                case czech: ruleDscrp = CzechRules.instance().getRuleDescription(); break;
                case turkish: ruleDscrp = TurkishRules.instance().getRuleDescription(); break;
                case tanzanian: ruleDscrp = TanzanianRules.instance().getRuleDescription(); break;
                case russian_giveaway: ruleDscrp = RussianGiveawayRules.instance().getRuleDescription(); break;
                // custom is already sent to customRulesDialog before this switch, so arriving here
                // is reported as an error and no dialog is shown.
                case custom:
                    activity.traceException(new Exception(),true,"showRules - custom rule must be elaborated previously");
                    return;
                // A variant with no description class is reported, and the method returns without
                // a dialog.
                default:
                    activity.traceException(new Exception(),true,"showRules - no rules description assigned to checkersRule:"+CheckersPreferences.instance(activity).checkersRule().name());
                    return;
            }
            // The description builds its HTML with the activity's base context.
            String rulesString=ruleDscrp.composeRulesString(activity.getBaseContext());
            final String title=vRulesAllTitles[rulePosition];

            Dialog dialog=new Dialog(activity);
            dialog.setContentView(R.layout.dialog_rules);
            dialog.setTitle(title);
            TextView tvRules= (TextView)dialog.findViewById(R.id.tvShowRules);
            tvRules.setScrollContainer(true);
            // The HTML is parsed with an image getter tied to this dialog, so embedded images are
            // scaled to its display.
            tvRules.setText(Html.fromHtml(rulesString, new RulesImageGetter(activity,dialog),null));
            dialog.show();
        }
    }
    /**
     * Resolves img sources in the rule HTML to drawables, scaled to fit the dialog's display.
     */
    public class RulesImageGetter implements Html.ImageGetter {
        public Context context;  public Dialog dialog;
        public RulesImageGetter(Context context,Dialog dialog){ this.context=context; this.dialog=dialog; }
        @Override
        public Drawable getDrawable(String source) {
            // A null source, an unknown name or any failure gives null, so the image is not drawn.
            if (source == null) return null;
            Drawable drawable = null;
            try {   //source is something like "image.png"
                int resourceId=0;
                // Only these six file names are mapped; any other name leaves resourceId at 0.
                if (source.equals("rule_startpos_tr.png"))
                    resourceId = R.drawable.rule_startpos_tr;
                else if (source.equals("rule_startpos_us.png"))
                    resourceId = R.drawable.rule_startpos_us;
                else if (source.equals("rule_startpos_it.png"))
                    resourceId = R.drawable.rule_startpos_it;
                else if (source.equals("rule_startpos_int.png"))
                    resourceId = R.drawable.rule_startpos_int;
                else if (source.equals("rule_startpos_br.png"))
                    resourceId = R.drawable.rule_startpos_br;
                else if (source.equals("rule_startpos_th.png"))
                    resourceId= R.drawable.rule_startpos_th;
                if (resourceId != 0) {
                    // The dialog's window must be attached here, since its display size is used
                    // for scaling.
                    Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    // The shorter screen side caps the image at 60% of it, for example 0.6 × 1080
                    // = 648 px.
                    int minSize = Math.min(width, height);
                    float sizeMultiplier = 0.6f;
                    drawable=context.getResources().getDrawable(resourceId);
                    float imgSizeMax=minSize*sizeMultiplier;
                    // The ratio never exceeds 1, so images are only shrunk, never enlarged; e.g.
                    // an 800 px wide image on a 1080 px side gives 648/800 = 0.81, applied to both
                    // width and height.
                    float resizeRatio=Math.min(1.f,imgSizeMax/drawable.getIntrinsicWidth());
                    drawable.setBounds(0,0,(int)(drawable.getIntrinsicWidth()*resizeRatio),(int)(drawable.getIntrinsicHeight()*resizeRatio));
                    return drawable;
                }
            } catch (Exception e) {
                // Errors go to the activity's tracer when the context is a BaseGameActivity, and
                // to the Android log otherwise.
                if(context instanceof BaseGameActivity) ((BaseGameActivity)context).traceException(e,false,"RulesImageGetter - error parsing image:"+source);
                else Log.e("RulesImageGetter","error parsing image:"+source);
            }
            return null;
        }
    }
}

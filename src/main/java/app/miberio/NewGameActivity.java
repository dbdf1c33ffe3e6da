/*
 * Base screen for setting up a single-player game: subclasses supply every view id through the
 * res* methods, and onCreate looks the views up and wires the level seek bar, the three who-starts
 * radio buttons, the plus/minus buttons and the start button. setLevel and setTime write the
 * chosen level and time per move straight into the preferences object from
 * common().preferences(this), refresh the labels and enable or disable the limit buttons. Holding
 * a plus or minus button posts m_runContinuously on a static Handler, which repeats steps until
 * the finger lifts or a limit is reached. startNewGame stores the player name and opens
 * common().m_ActivityGame with the mode and who begins as extras.
 */
package app.miberio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bar.GameMode;

import java.util.Random;

// activity to set up a new single-player game
public abstract class NewGameActivity extends BaseGameActivity implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Indices into m_vRadioWhoStart.
     */
    public static final int START_HUMAN  = 0;
    public static final int START_CPU   = 1;
    public static final int START_RANDOM = 2;
    
    public static boolean s_bTraceLog = false; // when set, method tracing is stopped on pause
    
    @Override
	public void onCreate(Bundle savedInstanceState,int layoutResID,AppCommon oCommon)
    {   
    	super.onCreate(savedInstanceState,layoutResID,oCommon);

    	// The seek bar must be found before setLevel runs, since setLevel calls setProgress on it;
    	// max 100 matches the 0 to 100 level range.
    	m_oSeekBarLevel = (SeekBar) findViewById(resLevelSeekbar()); m_oSeekBarLevel.setMax(100);
    	m_oSeekBarLevel.setOnSeekBarChangeListener(this);
    	// Both setters write back into the preferences, so a stored time outside 3 to 300 seconds
    	// is clamped here.
    	setLevel(common().preferences(this).getLevel());
    	setTime(common().preferences(this).getTimeXMove());
    	
    	// init radio shortcuts
    	m_vRadioWhoStart[START_HUMAN]  = findViewById(resStartHumanRadio());
    	m_vRadioWhoStart[START_CPU]   = findViewById(resStartCpuRadio());
    	m_vRadioWhoStart[START_RANDOM] = findViewById(resStartRandomRadio());
    	// implement a radio group among who start radios
    	for(int i=0;i<m_vRadioWhoStart.length;i++)
    		if ( m_vRadioWhoStart[i] != null )
    			m_vRadioWhoStart[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    				@Override
    				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    				{
						// Checking one button unchecks the others; those setChecked(false) calls
						// re-enter this listener with isChecked false, so the loop does not run
						// again.
						if ( isChecked ) 
							for(int i=0;i<m_vRadioWhoStart.length;i++)
								m_vRadioWhoStart[i].setChecked(m_vRadioWhoStart[i]==buttonView);
    				}
    			});

    	// Set touch listeners for the plus/minus buttons
    	int[] arrResButtonsPlusMinus = { resMinusBtnLevel(), resPlusBtnLevel(), resMinusBtnTime(), resPlusBtnTime() };
    	// A touch listener rather than a click listener, so holding a button can repeat; an id of
    	// 0 or a missing view is skipped.
    	for(int i=0;i<arrResButtonsPlusMinus.length;i++)
    	{
    		int nResButton = arrResButtonsPlusMinus[i];
    		if ( nResButton != 0 )
    		{
    			Button oButtonControl = (Button)findViewById(nResButton);
    			if ( oButtonControl != null)
    				oButtonControl.setOnTouchListener(onPlusMinusTouchListener);
    		}
    	}
    	
    	// An id of 0 means the layout has no start button.
    	if ( resStartBtn() != 0 )
    	{
    		Button oButtonControl = (Button)findViewById(resStartBtn());
    		if ( oButtonControl != null)
    			oButtonControl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View oView) {
						startNewGame(oView);
					}
				});
		}
    	
    	// set text for control
    	if ( resPlayerName() != 0 && common().preferences(this).getUsernameLocal() != null &&
    			common().preferences(this).getUsernameLocal().length() > 0 )
    	{
    		// Prefilled only when a non-empty local username is stored; otherwise the field keeps
    		// its layout text.
    		EditText oEditText = (EditText)findViewById(resPlayerName());
    		if ( oEditText != null )
        		oEditText.setText(common().preferences(this).getUsernameLocal());
    	}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	if ( s_bTraceLog )
    		Debug.stopMethodTracing();
    }
    
    public void minusLevel(View w) 
    { 
    	// Clamped at 0; the View argument is unused, which lets changeLevel pass null.
    	setLevel((short)Math.max(0,common().preferences(this).getLevel() - 1)); 
    }
    public void plusLevel(View w) 
    { 
    	// Clamped at 100.
    	setLevel((short)Math.min(100,common().preferences(this).getLevel() + 1)); 
    }
    public void minusTime(View w) 
    { 
    	int nTimeCurrent = common().preferences(this).getTimeXMove();
    	int nTimeNew = nTimeCurrent;
    	// Steps shrink toward short times: 45 goes to 30, 35 to 30 (floor 30), 20 to 15, 16 to 15
    	// (floor 15), 15 to 14, then one second per step down to getMinTimeXMove, 3.
    	if ( nTimeCurrent <= 15 )  //  up to 15" step 1 sec.
    		nTimeNew = nTimeCurrent - 1;
    	else if ( nTimeCurrent <= 30 ) // 15" -> 30" step 5 sec.
    	{
    		nTimeNew = nTimeCurrent - 5;
    		nTimeNew = Math.max(nTimeNew,15);
    	}
    	else // above 30" step 15 sec.
    	{
    		nTimeNew = nTimeCurrent - 15;
    		nTimeNew = Math.max(nTimeNew,30);
    	}
    	nTimeNew = Math.max(getMinTimeXMove(),nTimeNew);
    	setTime(nTimeNew); 
    }
    
    public void plusTime(View oView) 
    {
    	int nTimeCurrent = common().preferences(this).getTimeXMove();
    	int nTimeNew = nTimeCurrent;
    	// 14 goes to 15, 15 to 20, 29 to 34, 30 to 45, 295 to 300 (capped); up and down are not
    	// mirror steps, since 29 up gives 34 but 34 down gives 30.
    	if ( nTimeCurrent < 15 )
    		nTimeNew = nTimeCurrent + 1;
    	else if ( nTimeCurrent < 30 ) // 15" -> 30" step 5 sec.
    		nTimeNew = nTimeCurrent + 5;
    	else // above 30" step 15 sec.
    		nTimeNew = nTimeCurrent + 15;
    	nTimeNew = Math.min(getMaxTimeXMove(),nTimeNew);
    	setTime(nTimeNew); 
    }

	/**
	 * Of these, the plus/minus, start button and player name ids may be 0 to mean the view is
	 * absent; the level label id and seek bar id must name existing views.
	 */
	public abstract int resLevelValueLabel();
    public abstract int resTimeValueLabel();
    public abstract int resLevelSeekbar();
	public abstract int resMinusBtnLevel();
    public abstract int resPlusBtnLevel();
    public abstract int resMinusBtnTime();
    public abstract int resPlusBtnTime();
    public abstract int resStartBtn();
    public abstract int resStartHumanRadio();
    public abstract int resStartCpuRadio();
    public abstract int resStartRandomRadio();
    public abstract int resPlayerName();
    
	/**
	 * Bounds for the time per move: 3 seconds and 300 seconds (5 minutes).
	 */
	public int getMinTimeXMove() { return 3; }
    public int getMaxTimeXMove() { return 60*5; }
    
    public void startNewGame(View oView)
    {
    	// save playerName
    	EditText oEditText = (EditText)findViewById(resPlayerName());
    	if ( oEditText != null )
    	{
    		// A blank or whitespace-only entry keeps the previously stored name; this only updates
    		// the in-memory preferences object, and persisting it takes a call to savePreferences.
    		String sValue = oEditText.getText().toString().trim();
    		if ( sValue.length() > 0 )
        		common().preferences(this).setUsernameLocal(sValue);
    	}
    	
    	// The game activity reads these extras under the same keys; the mode is passed as an
    	// ordinal.
    	Bundle b = new Bundle();
        b.putInt("eGameMode",GameMode.singlePlayer.ordinal());
        // When the random radio is checked, humanBegin has already flipped a coin, so bHumanBegin
        // holds the drawn result and randomBegin tells that it was drawn.
        b.putBoolean("bHumanBegin",humanBegin());
        b.putBoolean("randomBegin", getRandomBegin());
   
        Intent i = new Intent(this, common().m_ActivityGame);

        i.putExtras(b);
        startActivity(i);
    }
    
    public boolean getRandomBegin()
    {
    	return m_vRadioWhoStart[START_RANDOM].isChecked();
    }
    
	public boolean humanBegin() 
	{
		// Human checked gives true, CPU checked gives false, anything else, including the random
		// radio, gives a 50/50 draw.
		if ( m_vRadioWhoStart[START_HUMAN].isChecked() )
    	{
    		return true;
    	}
		else if ( m_vRadioWhoStart[START_CPU].isChecked() )
    	{
    		return false;
    	}
		else
		{
			return new Random().nextBoolean();
		}
	}

	public void enableButton(int nResIdButton,boolean bEnabled)
    {
    	// An id of 0 or a missing view is ignored.
    	if ( nResIdButton != 0 )
    	{
	    	Button button = (Button)findViewById(nResIdButton);
	    	if ( button != null )
	    	{
	    		button.setEnabled(bEnabled);
	    	}
    	}
    }
	
	public SeekBar m_oSeekBarLevel = null;
    public void setLevel(short nLevel)
    {
    	common().preferences(this).setLevel(nLevel);
    	TextView oTextView = (TextView)findViewById(resLevelValueLabel());  
    	String sValue;
    	// Pads to three characters before " %": 5 shows "  5 %", 42 shows " 42 %", 100 shows "100
    	// %".
    	if ( nLevel == 100 )
    		sValue = "100";
    	else
    	{
    		sValue = nLevel < 10 ? "  " : " ";
    		sValue += String.valueOf(nLevel);
    	}
		oTextView.setText(sValue+" %");  
    	m_oSeekBarLevel.setProgress( nLevel );
    	
    	// Disables each button at its limit, so the ends 0 and 100 cannot be stepped past.
    	enableButton(resMinusBtnLevel(),nLevel>0);
    	enableButton(resPlusBtnLevel(),nLevel<100);
    }
    
    public void setTime(int nSeconds)
    {
    	// Clamps to 3 to 300 seconds before storing.
    	if ( nSeconds < getMinTimeXMove() ) nSeconds = getMinTimeXMove();
    	if ( nSeconds > getMaxTimeXMove() ) nSeconds = getMaxTimeXMove();
    	common().preferences(this).setTimeXMove(nSeconds);
    	// Shown as minutes and two-digit seconds: 75 shows 1' 15", 5 shows 0' 05".
    	int nMinuti = nSeconds / 60;
    	int nSecondsPart = nSeconds % 60;
    	TextView oTextView = (TextView)findViewById(resTimeValueLabel()); 
    	if ( oTextView != null )
    		oTextView.setText(String.valueOf(nMinuti)+"' "+
    				(nSecondsPart < 10 ? "0" : "")+String.valueOf(nSecondsPart)+"\"");
    	
    	enableButton(resMinusBtnTime(),nSeconds > getMinTimeXMove());
    	enableButton(resPlusBtnTime(),nSeconds < getMaxTimeXMove());
    }
    
	/**
	 * Indexed by START_HUMAN, START_CPU and START_RANDOM; an entry stays null when its view is
	 * absent.
	 */
	public RadioButton[] m_vRadioWhoStart = { null,null, null };
	
	/**
	 * Set to -1, 0 or +1 on touch down; a non-zero value keeps the repeat loop stepping, and zero
	 * stops it.
	 */
	public int m_nLevelDelta = 0;
	public int m_nTimeDelta = 0;
    
    @Override
	public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
    {
		if ( m_oSeekBarLevel == seekBar )
			setLevel((short) progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	
	}
	
	/**
	 * Static, so one Handler is shared by every instance; the no-argument constructor binds it to
	 * the looper of the thread that loads the class.
	 */
	public static Handler m_handler = new Handler();
	
	public void changeLevel(int delta)
	{
		// Only the sign of delta matters: one step per call.
		if ( delta > 0 ) 
			plusLevel(null);
		else if ( delta < 0 )
			minusLevel(null);
	}
	public void changeTime(int delta)
	{
		if ( delta > 0 ) 
			plusTime(null);
		else if ( delta < 0 )
			minusTime(null);
	}
	
	public Runnable m_runContinuously = new Runnable()
	{
		@Override
		public void run()
		{
			// Removing queued copies first keeps at most one pending run; the limit is checked
			// before each step, so the loop stops on the run after the limit is reached.
			m_handler.removeCallbacks(m_runContinuously);
			if ( m_nLevelDelta > 0 && common().preferences(NewGameActivity.this).getLevel() < 100 )
			{
				changeLevel(m_nLevelDelta);
			    // Level repeats every 60 ms.
			    m_handler.postDelayed(m_runContinuously,60);
			}
			else if ( m_nLevelDelta < 0 && common().preferences(NewGameActivity.this).getLevel() > 0 )
			{
				changeLevel(m_nLevelDelta);
				m_handler.postDelayed(m_runContinuously,60);
			}	
			
			if ( m_nTimeDelta > 0 && common().preferences(NewGameActivity.this).getTimeXMove() < getMaxTimeXMove() )
			{
				changeTime(m_nTimeDelta);
			    // Time repeats every 200 ms.
			    m_handler.postDelayed(m_runContinuously,200);
			}
			else if ( m_nTimeDelta < 0 && common().preferences(NewGameActivity.this).getTimeXMove() > getMinTimeXMove() )
			{
				changeTime(m_nTimeDelta);
				m_handler.postDelayed(m_runContinuously,200);
			}	
		}
	};
	
	public View.OnTouchListener onPlusMinusTouchListener = new View.OnTouchListener()
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
	        switch( event.getAction() )
	        {
	           case MotionEvent.ACTION_DOWN:
	        	   // Only the button under the finger, and only if it is not already at its limit,
	        	   // gets a non-zero delta.
	        	   m_nLevelDelta = m_nTimeDelta = 0;
	        	   
	        	   // Level
	        	   if ( v.getId() == resMinusBtnLevel() && common().preferences(NewGameActivity.this).getLevel() > 0 )
	        		   m_nLevelDelta = -1;
	        	   else if ( v.getId() == resPlusBtnLevel() && common().preferences(NewGameActivity.this).getLevel() < 100 )
	        		   m_nLevelDelta = 1;
	                	           			
	     		  // Time
	        	  if ( v.getId() == resMinusBtnTime() && common().preferences(NewGameActivity.this).getTimeXMove() > getMinTimeXMove() )
	        		  m_nTimeDelta = -1;
	        	  else if ( v.getId() == resPlusBtnTime() && common().preferences(NewGameActivity.this).getTimeXMove() < getMaxTimeXMove() )
	        		  m_nTimeDelta = 1;
	                	           			
	        	  v.setPressed(true);
	        	  // The first repeat waits 400 ms, so a short tap reaches ACTION_UP first and gets
	        	  // its single step there.
	        	  if ( m_nLevelDelta != 0 || m_nTimeDelta != 0 )
	                   m_handler.postDelayed(m_runContinuously,400);
	        	  else
	        		   v.setPressed(false);
	               break;
	           
	        	   // up: apply one more step, then stop
	           case MotionEvent.ACTION_UP:
	              // Applies one step with the current deltas: the only step for a tap, one more
	              // after a hold; the setters' clamps keep it inside the limits.
	              changeLevel(m_nLevelDelta);
	              changeTime(m_nTimeDelta);
	        	   // no break here: stop here
	           case MotionEvent.ACTION_CANCEL:
	           case MotionEvent.ACTION_OUTSIDE:
	              v.setPressed(false);
	        	  // Zeroing the deltas makes any run still queued do nothing and post nothing
	        	  // further.
	        	  m_nLevelDelta = m_nTimeDelta = 0;
	              break;
	    
	           default:
	              // Other actions are left unconsumed.
	              return false;
	        }
	 
	        return true;
		}
	};
}

package app.bar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import app.miberio.BaseGameActivity;
import app.common.Utils;
import app.drawing.BitmapUtils;

import java.lang.ref.WeakReference;

/**
 * A BarPlayer is the View of static information of a Player at one side of the screen.
 * It shows:
 * <ul>
 * <li>Player's name (with max size and cut if needed)</li>
 * <li>Player's color as a circle or a bitmap icon</li>
 * <li>Player's number of pieces (once set)</li>
 * <li>Player's remaining/elapsed time and a glowing ticker while the player's time is running.</li>
 * </ul>
 * As it includes a {@link TimerTick} to refresh the display when player's time must be updated:
 * <ul>
 * <li>{@link #resume()} starts the ticker.</li>
 * <li>{@link #stop()} stops the ticker.</li>
 * </ul>
 */
public abstract class BarPlayer extends View{
	/**
	 * Bundle keys shared by onSaveInstanceState and restoreSavedStatus.
	 */
	public    final static String NAME="name",SAVETIME="time",RUNTIME="runtime",NUMPIECES="numPieces",TIMERKIND="timerKind";

	/**
	 * The position where to show the BarPlayer.
	 */
	public static enum Position{
		TOP, BOTTOM, LEFT, RIGHT;
	};

	public static enum TimerKind{
		/**No time is used*/
		off,
		/**Time counting down from an initial time*/
		countDown,
		/**Time counting up*/
		countUp
	}
	
	public  Position	m_position;
	/**Name of the player*/
	public  String		m_name;
	/**Color of the player's circle or icon*/
	public  int	   		m_color;
	/**Accounter of removed or added pieces*/
	public  int			m_numPieces;
	/**If it shows the pieces left.*/
	public boolean		m_bShowNPieces;
	/**Uptime of the last time update.*/
	public  long   		m_nLastTime;
	/**Remaining or elapsed millis */
	public  int    		m_nTime;
	/**Timer kind off,countdown,counter*/
	public  TimerKind	m_timerKind;
	/**If time is running or not*/
	public  boolean		m_bTimeRunning;
	public  int			m_nLabSize=8;
	/**Paint used to avoid reoccurrent allocations and GC*/
	public  Paint		m_paint;
	/**Rect used to avoid reoccurrent allocations and GC*/
	public  Rect		m_rect;
	/**Canvas used to avoid reoccurrent allocations and GC*/
	public  Canvas		m_canvas;
	/**Player icon*/
	public  Bitmap		m_icon;
	/**Large unit drawing*/
	public  int			m_nLargeUnit;
	/**If the offline drawings must be prepared again*/
	public  boolean		m_bToDraw=true;
	/**LinearGradient to highlight the player turn*/
	public  LinearGradient	m_highlightGrad=null;
	/**A Handler to continuously post and execute interface updates*/
	public Handler m_handler=new Handler();
	/**Default desired Height for the view*/
	public int			m_desiredHeight;
	public BaseGameActivity	m_context;
	/**Optional background in cached bitmap */
	public Bitmap		m_wallpaper=null;
	/**If it's this player's turn*/
	private boolean		m_bMyTurn;

	/**To continuously run the code to updateTimes and auto post again*/
	public Runnable	m_runContinuously= new TimerTick(this);

	/**
	 * Public constructor used to layout a BarPlayer.
	 * @param context Context used for the view (Will be generally a Activity)
	 * @param initName Name of the player
	 * @param initColor color of the player's circle or icon
	 * @param timerKind If a timer must be used
	 */
	public BarPlayer(BaseGameActivity context, String initName, int initColor, TimerKind timerKind){
		this(context,initName,initColor,timerKind,Position.TOP);
	}

	/**
	 * Public constructor used to layout a BarPlayer.
	 * @param context Context used for the view (Will be generally a Activity)
	 * @param initName Name of the player
	 * @param initColor color of the player's circle or icon
	 * @param timerKind If a timer must be used
	 * @param pos Position of the BarPlayer
	 */
	public BarPlayer(BaseGameActivity context, String initName,int initColor,TimerKind timerKind,Position pos){
		super(context);
		m_context=context;
		setPosition(pos);
		// A null name is replaced, so the drawing code never sees null.
		m_name=(initName==null) ? "***" : initName;
		m_color=initColor;
		m_paint=new Paint();
		m_rect=new Rect();
		m_numPieces=0;
		m_canvas=new Canvas();
		m_nTime=0;
		m_icon=null;
		m_bShowNPieces=false;
		m_nLastTime= SystemClock.uptimeMillis();
		m_timerKind=timerKind;
		m_bTimeRunning=false;
		m_handler.removeCallbacksAndMessages(null);
		m_bToDraw=true;
	}

	/**
	 * Draws an angular contour rectangle
	 * @param x0		Start x0
	 * @param y0		Start y0
	 * @param x1		End x1
	 * @param y1		End y1
	 * @param canvas	Canvas to draw on
	 */
	private void drawContourRect(int x0,int y0,int x1,int y1,Canvas canvas){
		m_paint.reset();
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(-1427181842);
		Rect r= new Rect(x0, y0, x1, y1);
		canvas.drawRect(r, m_paint);
		r.set(x0+1,y0+1,x1-1,y1-1);
		m_paint.setColor(-1441722095);
		canvas.drawRect(r, m_paint);
	}

	/**
	 * Draws a glowing circle while the player's time is running.
	 * @param canvas Canvas to draw on
	 */
	private void drawThinking(Canvas canvas){
		if (m_bTimeRunning ){
			try{
				// Radius is two large units minus 4, capped at half the height.
				final float r=Math.min(m_nLargeUnit*2-4,getHeight()/2);
				m_paint.reset();
				m_paint.setAntiAlias(true);
				m_paint.setStyle(Paint.Style.FILL);
				//alternate the glowing circle between two positions next to the player's icon
				float cx=r*0.8f+(m_nTime/1024)%2*r*0.4f;
				float cy=getHeight()/2;
				if ( m_position==Position.RIGHT ){
					// Mirrors x for a RIGHT bar, whose width is taken as 16 large units.
					cx=m_nLargeUnit*16-cx;
				}
				// Skips drawing when the radius is not positive, which happens on a very small
				// bar.
				if (cx>0){
					int color2=Color.RED;
					RadialGradient grad=new RadialGradient(cx,cy,0.2f*r, 0xFF000000|Color.BLUE , color2, Shader.TileMode.CLAMP);
					m_paint.setShader(grad);
					canvas.drawCircle(cx,cy,0.2f*r,m_paint);
					m_paint.setShader(null);
				}
			}catch(Exception e){
				Log.e("BarPlayer:drawThinking","Cannot draw shader or circle "+e.getMessage());
			}
		}
	}

	// Draw the static information on the Canvas passed as parameter
	/**
	 * Renders the end user visible information of the player on the Canvas
	 * @param canvas Canvas on which static information is displayed
	 */
	public void drawStaticPositionToCanvas(Canvas canvas){
		// Nothing is drawn before layout gives the view a size.
		if (getWidth()==0 ||getHeight()==0){
			return;
		}
		// The cached wallpaper and contour are rebuilt lazily after a size, position or measure
		// change.
		if (m_bToDraw){
			prepareOffLineDraws();
		}
		if (m_wallpaper !=null){
			canvas.drawBitmap(m_wallpaper,0,0,null);
		}else{
			canvas.drawColor(getColorBackground());
		}
		highlightPlayerTurn(canvas);
		m_paint.reset();
		m_paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		m_paint.setShader(null);
		m_paint.setAntiAlias(true);
		m_paint.setStyle(Paint.Style.FILL);
		// The name sits mid-height when a time line is drawn below it, and at two thirds of the
		// height otherwise.
		int yLabel=(m_timerKind!=TimerKind.off) ? getHeight()/2 : getHeight()*2/3;
		int r=Math.min(m_nLargeUnit*2-4,getHeight()/2);
		int	sz=(int)(r*0.8);
		// Text is never smaller than 8.
		sz=(sz<8)? 8 : sz;
		int cx= m_position != Position.RIGHT ? r : m_nLargeUnit*16 -r;
		m_paint.setColor(m_color);
		if (m_icon!=null){
			m_rect.left = (int)(cx-r*0.8F);
			m_rect.right = (int)(cx+r*0.8F);
			m_rect.top =(int)(getHeight()/2-r*0.8F);
			m_rect.bottom = (int)(getHeight()/2+r*0.8F);
			canvas.drawBitmap(m_icon,null, m_rect, m_paint);
		}else{
			canvas.drawCircle(cx,getHeight()/2,r*0.8F,m_paint);
		}
		m_paint.reset();
		// Text is the RGB inverse of the background, forced opaque. For example, a background of
		// 0xFFCCCCCC gives 0xFF333333.
		int foreColor=0xff000000 | ( ~getColorBackground() & 0x00FFFFFF);
		m_paint.setColor(foreColor);
		m_paint.setTextSize(sz);
		m_paint.setTextAlign(m_position!=Position.RIGHT ? Paint.Align.LEFT : Paint.Align.RIGHT);
		int xLabel=(int) ( m_position!=Position.RIGHT  ?  r*2.5 : m_nLargeUnit*16-r*2.5);
		int maxWidth=m_nLargeUnit*16-3*r;
		// The fitted name size is kept between sz/8 and sz.
		float tSize=Math.min(sz, Math.max(sz/8.0F, Utils.getFitTextSize(m_paint, maxWidth, m_name) ));
		m_paint.setTextSize(tSize);
		// Any characters that still don't fit in the width left of the icon are cut off.
		int len=m_paint.breakText(m_name,true,m_nLargeUnit*16-3*r,null);
		String name=m_name.substring(0, len);
		canvas.drawText(name, xLabel ,yLabel, m_paint);
		m_paint.setTextSize(sz*0.8F);
		if (m_timerKind!=TimerKind.off){
			String str=new StringBuilder(" ").append(getTime()).append(" ").toString();
			canvas.drawText(str, xLabel, getHeight()*0.95F,m_paint);
		}
		if ( m_bShowNPieces){
			m_paint.setTextSize(sz);
			// The piece count uses the inverse of the player color so it contrasts with the circle
			// or icon.
			m_paint.setColor(0xFF000000 | (~m_color)& 0x00FFFFFF);
			m_paint.setTextAlign(Paint.Align.CENTER);
			String str=Integer.toString(m_numPieces);
			m_paint.getTextBounds(str,0,str.length(), m_rect);
			canvas.drawText(str, cx, getHeight()/4 + (m_rect.bottom-m_rect.top)/2,m_paint);
		}
		drawThinking(canvas);
	}
	public String getUserName(){
		return m_name;
	}

	/**
	* Renders the player print on screen.
	* @param canvas	Canvas on which the view must be printed.
	*/
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		drawStaticPositionToCanvas(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w,h;
		w = MeasureSpec.getSize(widthMeasureSpec);
		switch(MeasureSpec.getMode(heightMeasureSpec)) {
			case MeasureSpec.UNSPECIFIED:
				h=m_desiredHeight;
				break;
			case MeasureSpec.AT_MOST:
				h = Math.min(m_desiredHeight, MeasureSpec.getSize(heightMeasureSpec));
				break;
			case MeasureSpec.EXACTLY:
				h =MeasureSpec.getSize(heightMeasureSpec);
				break;
			default:
				h=m_desiredHeight;
		}
		setMeasuredDimension(w, h);
		m_bToDraw=true;
		// The bar is laid out in 16 large units across. For example, w=480 gives 30.
		m_nLargeUnit=w/16;
	}

	@Override
	public Parcelable onSaveInstanceState(){
	 	super.onSaveInstanceState();
	 	Bundle bundle = new Bundle();
	 	bundle.putString(NAME,m_name);
	 	bundle.putInt(SAVETIME,m_nTime);
	 	bundle.putBoolean(RUNTIME, m_bTimeRunning);
	 	bundle.putInt(NUMPIECES, m_numPieces);
	 	// Saved as the enum ordinal; see restoreSavedStatus.
	 	bundle.putByte(TIMERKIND,(byte) m_timerKind.ordinal());
	 	return bundle;
	}

	/**
	 * Computes onscreen dimensions when the size changes.
	 * @param w Layout width
	 * @param h Layout height
	 * @param oldw old Layout width
	 * @param oldh old Layout height
	 */
	@Override
	public void onSizeChanged(int w, int h,int oldw,int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w!=oldw || h!=oldh){
		  // A zero size is ignored, because the gradient and the large unit need real dimensions.
		  if (w==0 || h==0){
			return;
		  }
		  updateHighlightGradient();
		  m_bToDraw=true;
		  m_nLargeUnit=w/16;
		}
	}

	/**
	 * Designed to be overriden if background is something else than a uniform color.
	 * @return Uniform color of background.
	 */
	public int getColorBackground(){
		return -3355210;
	}

	/**
	 * Used to show wallpaper resource.
	 * @return	0 if not expected to have any background.
	 */
	public abstract int getRDrawableBackground();

	/**
	 * @return The color of highlight LinearGradient
	 */
	public int getHighlightGradientColor(){
		return -1426067934;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void exits(){
	}

	/**  Prepare drawings and canvas to prepare for offline rendering */
	public void  prepareOffLineDraws(){
		try{
			m_wallpaper =	null;
			// Only positive resource ids load a wallpaper. A decode failure leaves m_wallpaper
			// null, and the uniform background color is used instead.
			if (getRDrawableBackground() > 0){
				try{
					m_wallpaper = BitmapUtils.decodeSampledBitmapFromResource(m_context.getResources(), getRDrawableBackground(), getWidth(), getHeight());
				}catch (Throwable ex){
					m_wallpaper = null;
				}
			}
			if (m_wallpaper != null){
				// The contour is drawn into the wallpaper bitmap, so it becomes part of the cached
				// background.
				m_canvas.setBitmap(m_wallpaper);
			}
			drawContourRect(0, 0, getWidth()-1, getHeight()-1, m_canvas);
		}catch (Throwable ex){
			m_wallpaper =	null;
		}
		// Cleared even after a failure, so a failing decode is not retried on every frame.
		m_bToDraw=false;
	}

	/**
	 * Restores name, time in millis, time running, numPieces and timerKind, then resumes.
	 * @param bundle Bundle with name, time in millis, time running, numPieces and timerKind. Can be null.
	 */
	public void restoreSavedStatus(Bundle bundle){
	 	if (bundle!=null){
	 		String name=bundle.getString(NAME);
	 		if (name!=null){
	 			m_name=name;
	 		}
	 		m_nTime=bundle.getInt(SAVETIME);
	 		m_bTimeRunning=bundle.getBoolean(RUNTIME);
	 		m_numPieces=bundle.getInt(NUMPIECES);
	 		// The timer kind is restored from its ordinal byte, so the order of TimerKind values
	 		// must stay stable for saved bundles.
	 		m_timerKind=TimerKind.values()[bundle.getByte(TIMERKIND)];
	 		runTime(m_bTimeRunning);
	 	}
	 	resume();
	}

	/**
	 * Resumes time ticking when activity/fragment is resumed.
	 */
	public void resume(){
		// Time between stop() and resume() is not counted, because stop() already banked it and
		// the reference restarts here.
		m_nLastTime=SystemClock.uptimeMillis();
		m_handler.removeCallbacksAndMessages(null);
		if (m_bTimeRunning){
	 		m_runContinuously.run();
	 	}
	 	invalidate();
	}

	/**
	 * Runs time for current player
	 * @param bRun if current player time is going to run
	 */
	public void runTime(boolean bRun){
		if (m_bTimeRunning!=bRun){
			m_bTimeRunning=bRun;
			if (bRun){
				// Starting the clock resets the reference time first, so the paused interval is
				// not charged. Stopping calls updateTimes to bank the time run up to now.
				m_nLastTime = SystemClock.uptimeMillis();
			}
		    updateTimes();
		    invalidate();
		}
		// Any queued tick is always dropped. A new tick chain starts only when running with a
		// timer kind other than off.
		m_handler.removeCallbacksAndMessages(null);
		if (bRun){
			if (m_timerKind!=TimerKind.off){
				m_runContinuously.run();
			}
		}
	}

	/**
	 * Sets the BarPlayer color to c value and redraws.
	 * @param c		the color to set
	 */
	public void setColor(int c){
	 	m_color=c;
	 	invalidate();
	}

	public void setDesiredHeight(int newHeight){
		m_desiredHeight=newHeight;
	}

	/**
	 * Sets icon for current player
	 * @param icon Player color icon (Filled circle if not supplied)
	 */
	public void setIcon(Bitmap icon){
	 	m_icon=icon;
	 	invalidate();
	}

	public void setMyTurn(boolean bTurn){
		m_bMyTurn=bTurn;
	}

	/**
	 * Set name for current player
	 * @param name Player's name if not null
	 */
	public void setName(String name){
		if (name!=null){
	 	   	m_name=name;
	 	   	invalidate();
		}
	}

	/**
	*  Sets the number of pieces left for the player and sets ShowNPieces to true.
	*/
	public void setNumPieces(int n){
		m_numPieces=n;
		m_bShowNPieces=true;
	 	invalidate();
	}

	/**
	 * Sets the position of the BarPlayer to handle linear gradient.
	 * @param pos New player position
	 */
	public void setPosition(Position pos){
		// Called from the constructor before layout, so the gradient is null until onSizeChanged.
		if (m_position!=pos){
	  	 	m_position=pos;
	  	 	m_bToDraw=true;
	  	 	updateHighlightGradient();
		}
	}

	/**
	 * Sets the elapsed time of the player.
	 * @param millis Elapsed time of remaining millis
	 */
	public void setTimeMillis(int millis){
	 	m_nTime=millis;
	 	invalidate();
	}

	/**
	 * Sets the elapsed time of the player.
	 * @param nSeconds Elapsed time of remaining seconds.
	 */
	public void setTimeSeconds(float nSeconds){
	 	m_nTime=Math.round(nSeconds*1000);
	 	invalidate();
	}

	/**
	 * Safely turns off what runs when activity is on non-interactive state.
	 */
	public void stop(){
		if (m_bTimeRunning)
			updateTimes();
		m_handler.removeCallbacksAndMessages(null);
	}

	/**
	 * If it's this player's turn.
	 * @return If this player's turn.
	 */
	public boolean isMyTurn(){
		return m_bMyTurn;
	}

	/**
	 * Updates the timing with elapsed or the remaining time
	 * Callers must invalidate() to redraw.
	 */
	public void updateTimes(){
		long current= SystemClock.uptimeMillis();
		if (m_timerKind==TimerKind.countDown){
			// The uptime difference is cast to int, and the countdown is clamped at zero below.
			m_nTime=m_nTime-(int)(current- m_nLastTime);
			m_nTime = Math.max(m_nTime,0);
		}else if (m_timerKind==TimerKind.countUp){
			m_nTime=m_nTime+(int)(current- m_nLastTime);
		}
		// Always moves the reference time forward, even with the timer off, so a later update
		// never counts an interval twice.
		m_nLastTime = current;
	}

	/**
	 * Get formatted time elapsed or left.
	 * @return Formatted time
	 */
	private String getTime(){
		// Fields are not zero-padded. For example, 3725000 ms gives "1h : 2 : 5", and 125000 ms
		// gives "2 : 5".
		int nSeconds=(m_nTime/1000)%60;
		int nMinutes=(m_nTime/60000)%60;
		int nHours=m_nTime/3600000;
		if ( nHours==0){
			return Integer.toString(nMinutes)+" : "+Integer.toString(nSeconds);
		}else{
			return Integer.toString(nHours)+"h : "+Integer.toString(nMinutes)+" : "+Integer.toString(nSeconds);
		}
	}
	/**
	 * Highlight player turn if is player turn
	 * @param canvas Canvas to print on
	 */
	private void highlightPlayerTurn(Canvas canvas){
		if ( m_bTimeRunning){
		  try{
			m_paint.reset();
			m_paint.setDither(true);
			m_paint.setAntiAlias(true);
			m_paint.setShader(m_highlightGrad);
			m_paint.setStyle(Paint.Style.FILL);
			canvas.drawPaint(m_paint);
			m_paint.setShader(null);
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setColor(Color.RED);
			m_rect.left=1;
			m_rect.top=1;
			m_rect.bottom=getHeight()-1;
			m_rect.right=getWidth()-1;
			// Border is one twentieth of the smaller side and at least 1. For example, 400x80
			// gives 4.
			m_paint.setStrokeWidth(Math.max(1, Math.min(getWidth(),getHeight())/20.0f) );
			canvas.drawRect(m_rect, m_paint);
		  }catch( Exception e){
			Log.e("BarPlayer:highl...rTurn",e.getMessage());
		  }
		}
	}

	/**
	 * Updates the highlight LinearGradient
	 */
	private synchronized void updateHighlightGradient(){
		int w=getWidth();
		int h=getHeight();
		if (w>0 && h>0){
			int color=getHighlightGradientColor();
			switch(m_position){
			 	case TOP:
			 		// The gradient fades from the given color at the bottom edge to transparent at
			 		// mid-height. BOTTOM fades from the top edge instead.
			 		m_highlightGrad=new LinearGradient(0,h,0,h/2,color,0, Shader.TileMode.CLAMP);
			 		break;
			 	case BOTTOM:
			 		m_highlightGrad=new LinearGradient(0,0,0,h/2,color,0, Shader.TileMode.CLAMP);
			 		break;
			 	case LEFT:
			 		// A diagonal band near the center, with a slant mirrored between LEFT and
			 		// RIGHT.
			 		m_highlightGrad=new LinearGradient(w/2,0,17*w/32,h/2,color,0, Shader.TileMode.CLAMP);
			 		break;
			 	case RIGHT:
			 		m_highlightGrad=new LinearGradient(w/2,0,15*w/32,h/2,color,0, Shader.TileMode.CLAMP);
			 		break;
			}
		}else{
			// Without a size there is no gradient, and the highlight fill uses a null shader.
			m_highlightGrad=null;
		}
	}

	/**
	 * Updates the times of the referenced BarPlayer and posts itself again at the next whole second.
	 */
	public static class TimerTick implements Runnable{
		/**
		 * Fixed when the tick is created, so the one-second grid is measured from construction and
		 * not from each resume.
		 */
		public final long start=SystemClock.uptimeMillis();
		/**
		 * The Handler queue holds this runnable, and the weak reference lets the view be collected
		 * anyway. Once the view is gone, run() does nothing and stops posting itself.
		 */
		private WeakReference<BarPlayer> barPlayerRef;

		public TimerTick(BarPlayer b){
			barPlayerRef=new WeakReference<>(b);
		}

		@Override
		public void run(){
			BarPlayer barPlayer=(barPlayerRef!=null) ? barPlayerRef.get() : null;
			if (barPlayer!=null){
				long elapsed=SystemClock.uptimeMillis() - start;
				// Waits until the next whole second counted from start, so ticks stay on a
				// one-second grid. For example, elapsed 2300 gives (2+1)*1000-2300 = 700 ms, and
				// elapsed 3000 gives a full 1000 ms.
				long waitTime=( elapsed / 1000+1)*1000-elapsed;
				barPlayer.updateTimes();
				barPlayer.invalidate();
				// Clears any pending tick before posting, so at most one tick is queued per
				// BarPlayer.
				barPlayer.m_handler.removeCallbacksAndMessages(null);
				barPlayer.m_handler.postDelayed(this,waitTime);
			}
		}
	}
}

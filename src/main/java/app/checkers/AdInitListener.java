/*
 * Listener for Google Mobile Ads start-up; it ignores the reported initialization status, and its
 * constructor does nothing.
 */
package app.checkers;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener
{
  public AdInitListener()
  {
  }  

  @Override
  public void onInitializationComplete(InitializationStatus status)
  {
  }
}

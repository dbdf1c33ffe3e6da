package app.checkers;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener
{
  public AdInitListener(SplashActivity splActivity)
  {
  }  

  @Override
  public void onInitializationComplete(InitializationStatus status)
  {
  }
}

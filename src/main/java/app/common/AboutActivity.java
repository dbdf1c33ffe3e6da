/*
 * Base About screen built from the app_info layout; subclasses supply the app name, version and
 * contact email. onCreate fills the labels. When getTranslationGreetings returns null or empty, as
 * the default does, both translation views are hidden. Otherwise the help text is formatted with
 * the email address and the greetings are shown.
 */
package app.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ResId;
import app.res.ResLayout;
import app.res.ResourceIds;

abstract public class AboutActivity extends AppCompatActivity {

  @Override
  public void onCreate(
    final Bundle _savedInstanceState )  {

    super.onCreate( _savedInstanceState );

    setContentView( ResLayout.app_info );

    this.setTextInTextView( ResId.lbl_appname, getAppName() );
    // The version string is inserted into the version_aaa format resource.
    this.setTextInTextView( ResId.lbl_version, String.format( getResources().getString( ResourceIds.version_aaa ), getAppVersion() ) );
    final String lc_Transl = getTranslationGreetings();
    if ( lc_Transl == null || lc_Transl.isEmpty() )  {
      this.findViewById(ResId.lbl_help_to_translate).setVisibility( View.GONE);
      this.findViewById(ResId.lbl_items_translation_greetings).setVisibility( View.GONE);
    }
    else  {
      this.setTextInTextView( ResId.lbl_help_to_translate, String.format( getResources().getString( ResourceIds.help_to_translate ), getEmailAddress() ) );
      this.setTextInTextView( ResId.lbl_items_translation_greetings, lc_Transl );
    }
  }  
 

  /**
   * Does nothing when no view with this id exists in the layout.
   */
  public void setTextInTextView(
    final int          _id,
    final String       _text ) {

    final TextView lc_TextView = (TextView) this.findViewById( _id );
    if ( lc_TextView != null )  {
      lc_TextView.setText( _text );
    }
  }  

  abstract public String getAppName();
  abstract public String getAppVersion();
  abstract public String getEmailAddress();
  /**
   * Override to return non-empty text so that the translation section is shown.
   */
  public String getTranslationGreetings()  {
    return "";
  }
  
}

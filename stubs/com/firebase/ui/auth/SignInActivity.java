/*
 * Stand-in for FirebaseUI's sign-in screen: asks for an e-mail and a name, one button per offered
 * provider, and returns RESULT_OK with IdpResponse.EXTRA_EMAIL / EXTRA_NAME (back: RESULT_CANCELED).
 * The fields carry the tags "email" and "name", the buttons their provider id.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        final EditText email = new EditText(this);
        email.setTag("email");
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);
        final EditText name = new EditText(this);
        name.setTag("name");
        name.setHint("Name");
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        layout.addView(name);

        String[] providers = getIntent().getStringArrayExtra(AuthUI.EXTRA_PROVIDERS);
        if (providers == null || providers.length == 0)
            providers = new String[] {"password"};
        for (String provider : providers) {
            Button button = new Button(this);
            button.setTag(provider);
            button.setText("google.com".equals(provider) ? "Sign in with Google" : "Sign in with e-mail");
            button.setOnClickListener(v -> {
                String address = email.getText().toString().trim();
                if (address.indexOf('@') <= 0) {
                    email.setError("Enter an e-mail address");
                    return;
                }
                setResult(RESULT_OK, new Intent()
                        .putExtra(IdpResponse.EXTRA_EMAIL, address)
                        .putExtra(IdpResponse.EXTRA_NAME, name.getText().toString().trim()));
                finish();
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}

/*
 * Shows where feedback will go and sends it. The support address is read once in onCreate, printed
 * in the text view, and passed to InfoPage.sendReportInEmail with the app name as the subject when
 * the send button is tapped. The back button and the system back key both close the screen with a
 * slide-to-the-right animation.
 */
package com.obrobex.systemupdatesoftware;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrobex.systemupdatesoftware.info.InfoPage;

/**
 * Sends feedback to the support address, with a device report, through an e-mail app.
 */
public class FeedbackActivity extends Activity {
    ImageButton ib_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final String email = getString(R.string.feedback_support_email);
        ((TextView) findViewById(R.id.textFeedback)).setText(
                "Your feedback goes to " + email + " with a report on this device.");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoPage.sendReportInEmail(email, getString(R.string.app_name) + " Feedback",
                        FeedbackActivity.this, false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the transition makes this close play the right-slide
        // pair instead of the default animation.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}

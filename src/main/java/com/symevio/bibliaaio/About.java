/*
 * Shows the about screen: it sets Menu as the screen to reopen when this one closes, appends the
 * installed version name to the version label's text, and opens the privacy link in a browser when
 * the privacy button is tapped.
 */
package com.symevio.bibliaaio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevio.common.StringUtil;

public class About extends ActivityBase {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        setParentClass(Menu.class);

        setVersion();
        setPrivacyClickEvent();
    }

    private void setPrivacyClickEvent() {
        findViewById(R.id.buttonPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link)));
                startActivity(browserIntent);
            }
        });
    }

    private void setVersion() {
        // Any exception, including a failed package lookup, is swallowed and leaves the label
        // showing only its layout text.
        try {
            final TextView version = (TextView) findViewById(R.id.textVersion);
            final PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            final String app_ver = pInfo.versionName;
            // The label's existing layout text is kept as the first placeholder and the version
            // name becomes the second, joined by one space.
            version.setText(StringUtil.format("{0} {1}", version.getText().toString(), app_ver + ""));
        }
        catch (Exception e) {
        }
    }
}

/*
 * Shows the app's About screen: the installed version name read from the package manager, a fixed
 * centred description, a button back to MainActivity and a button that opens an external page with
 * an ACTION_VIEW intent.
 */
package com.caldelia.stockauditapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    Button homeBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        homeBtn = findViewById(R.id.homeBtn);

        homeBtn.setOnClickListener((view) -> {
            startActivity(new Intent(AboutActivity.this, MainActivity.class));
        });

        TextView versionTextView = findViewById(R.id.versionTextView);
        try {
            // The version comes from this app's own package entry, with flags 0 since only
            // versionName is needed.
            versionTextView.setText("Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing entry for its own package name is rethrown unchecked, so onCreate fails
            // instead of showing a blank version.
            throw new RuntimeException(e);
        }

        TextView descTextView = findViewById(R.id.descTextView);
        descTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        descTextView.setText("The Stock Audit App is a powerful tool designed to streamline and enhance the process of auditing and managing inventory. With its intuitive interface and robust features, the app simplifies the often complex task of auditing stock levels, ensuring accuracy, and maintaining optimal inventory management.");

        Button contactButton = findViewById(R.id.contactButton);

        contactButton.setOnClickListener((view) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/about.html")));
        });
    }
}

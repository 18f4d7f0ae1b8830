package com.miroro.beachframephotoeditor;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class Privacypolicy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);

        WebView view = (WebView) findViewById(R.id.webview);
        String fileName = "file:///android_asset/PrivacyPolicy.html";
        view.loadUrl(fileName);

    }
}

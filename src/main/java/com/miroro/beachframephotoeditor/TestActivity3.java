package com.miroro.beachframephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.miroro.beachframephotoeditor.bitmap.BitmapLoader;

import java.io.File;

public class TestActivity3 extends AppCompatActivity {

    /**
     * Because bitmap is static, it outlives the activity and holds the last image loaded, or
     * null after a failed load.
     */
    public static Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test3);

        ImageView testImageView=(ImageView)findViewById(R.id.imageView);

        Intent intent=getIntent();
        try {
            File file = new File(intent.getData().getPath());
            String photoPath = file.getAbsolutePath();
            bitmap = BitmapLoader.loadOrientedBitmap(this,photoPath);
        }
        catch(Exception e){
            e.printStackTrace();
            bitmap = null;
        }
        // If loading throws, the view shows nothing.
        testImageView.setImageBitmap(bitmap);

    }
}

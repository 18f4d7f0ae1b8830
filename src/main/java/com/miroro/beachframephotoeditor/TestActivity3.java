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
     * Because bitmap is static, it outlives the activity and holds the last image that decoded
     * successfully.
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
        }
        // If loading throws, the view shows the bitmap left from an earlier instance, or nothing
        // on first use.
        testImageView.setImageBitmap(bitmap);

    }
}

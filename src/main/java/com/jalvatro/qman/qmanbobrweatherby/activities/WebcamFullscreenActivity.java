/*
 * Shows one webcam picture over the whole screen with no title bar. The picture arrives as encoded
 * image bytes in the "webcam_image" extra and is decoded into a Bitmap.
 */
package com.jalvatro.qman.qmanbobrweatherby.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalvatro.qman.R;

public class WebcamFullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //скрываем верхнюю панель с названием
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_webcam_fullscreen);

        //получаение картинки из экстры интента
        byte[] byteArray = new byte[0];
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            byteArray = extras.getByteArray("webcam_image");
        }
        Bitmap b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        //установка в imageview
        ImageView imageView = findViewById(R.id.webcam_image_fullscreen);
        imageView.setImageBitmap(b);
    }
}

/*
 * Shows a webcam picture that is fetched fresh on each load, and lets the user open it full screen
 * or save it to the device gallery. The activity's preloader is shown when the view is inflated,
 * and whichever Glide callback fires hides it again. A successful load also shows the save button,
 * so the button appears only once an image is present. Tapping the picture passes its JPEG bytes
 * to the fullscreen activity. The save button checks storage permission where needed and writes
 * the bitmap through MediaStore, and a granted permission result calls saveImage() again. The host
 * activity must be a WeatherActivity, because the preloader and configuration code cast to it.
 */
package com.jalvatro.qman.qmanbobrweatherby.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.Constants;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.activities.WebcamFullscreenActivity;

import java.io.ByteArrayOutputStream;

public class WebcamFragment extends Fragment {

    private ImageView webcam_image;
    private ImageView save_image_button;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null)
            getActivity().setTitle(R.string.menu_webcam);

        webcam_image = view.findViewById(R.id.webcam_image);
        save_image_button = view.findViewById(R.id.save_image_button);
        save_image_button.setVisibility(View.INVISIBLE);

        // Tints the save icon with the colour that the current theme gives for
        // saveImageButtonColorTheme, so it matches light and dark themes.
        if (getActivity() != null)
            save_image_button.setColorFilter(
                GetterHelper.getColorTheme(R.attr.saveImageButtonColorTheme,
                                           getActivity()));


        save_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The animation is only started, not awaited, so saving runs at once while the
                    // button is still animating.
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.webcam_save_button_animation);
                    save_image_button.startAnimation(anim);
                }

                // Goes through the same permission check as a first tap. Without permission it
                // returns early and saves after the grant result arrives.
                saveImage();
            }
        });

        startUpdateFragment();

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The last argument is always false from this fragment. The cast means any other host activity
     * throws ClassCastException here.
     */
    private void showPreloader(boolean isShow, boolean isForce) {
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showPreloader(isShow, isForce, false);
        }
    }


    public void startUpdateFragment() {
        updateFragment();
    }


    /**
     * Overridden without calling super, so this fragment adds nothing to outState. The picture is
     * reloaded from the network rather than restored.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown as soon as the layout is inflated, before any request is made. Only the load
        // callbacks in updateFragment() hide it.
        showPreloader(true, false);
        return inflater.inflate(R.layout.fragment_webcam, container, false);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hands the change to the activity with the webcam menu id, so the activity decides how
        // the fragment is shown after rotation or other configuration changes.
        if (getActivity() != null)
            ((WeatherActivity) getActivity()).showFragment(R.id.nav_webcam);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Request code 1 is the storage permission request made in saveImage()
        if (requestCode == 1) {
            // The array can be empty when the request is interrupted. Only index 0 is checked
            // because saveImage() asks for a single permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.webcam_image_save_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    private byte[] imageToByte(ImageView imageView) {
        // Requires a BitmapDrawable in the view, which holds after a Glide load of a still image.
        // Quality 100 keeps the JPEG as close to the bitmap as the format allows, at the cost of a
        // larger byte array in the Intent.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }


    private void updateFragment() {

        // Hidden again for each load, since the load clears webcam_image, so that saveImage()
        // finds an image whenever the button is shown.
        save_image_button.setVisibility(View.INVISIBLE);

        // Set before loading starts, so a tap can come before the image arrives. Such a tap, or
        // one after a failed load, finds no drawable and does nothing.
        webcam_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && webcam_image.getDrawable() != null) {
                    Intent intent = new Intent(getActivity(), WebcamFullscreenActivity.class);
                    intent.putExtra("webcam_image", imageToByte(webcam_image));

                    startActivity(intent);
                }
            }
        });

        if (getActivity() != null) {
            // Turning off both the memory cache and the disk cache makes every call download the
            // current frame, instead of showing an earlier picture from the same URL.
            Glide.with(getActivity())
                    .load(Constants.URL.WEBCAM_URL)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {

                            // Keeps the button hidden after a failure, because saveImage() casts
                            // the drawable and needs an image to be present.
                            save_image_button.setVisibility(View.INVISIBLE);

                            if (getActivity() != null) {
                                showPreloader(false, false);

                                Toast.makeText(getActivity(),
                                               getString(R.string.webcam_error_text),
                                               Toast.LENGTH_SHORT).show();
                            }

                            // Returning false lets Glide still run its own failure handling on the
                            // target.
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {

                            // Removes any colour filter on the view so the frame is drawn in its
                            // own colours.
                            webcam_image.clearColorFilter();
                            save_image_button.setVisibility(View.VISIBLE);

                            showPreloader(false, false);
                            // False lets Glide go on and set the drawable into webcam_image;
                            // without it the view would stay empty.
                            return false;
                        }
                    })
                    .into(webcam_image);
        }

    }


    private void saveImage() {

        // Runtime permission checks exist only from API 23. Below that the manifest grant is
        // enough and the code goes straight to saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (getActivity() == null)
                return;

            int hasWriteStoragePermission =
                ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult. A grant calls
                // saveImage() again, and that call passes this check.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }

        }

        // The button is visible only after onResourceReady, so a drawable is expected here.
        Bitmap bitmap = ((BitmapDrawable) webcam_image.getDrawable()).getBitmap();

        String imageUrl = null;
        if (getActivity() != null) {
            // insertImage returns the new image's content URI as a string, or null when the insert
            // fails. That result picks the toast below.
            imageUrl = MediaStore.Images.Media.insertImage(
                getActivity().getContentResolver(),
                bitmap, getString(R.string.app_name_full),
                getString(R.string.webcam_image_descritption));
        }

        if (imageUrl != null) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(),
                               getString(R.string.webcam_image_saved),
                               Toast.LENGTH_SHORT).show();
            }
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(),
                               getString(R.string.webcam_image_save_error),
                               Toast.LENGTH_SHORT).show();
            }
        }
    }

}

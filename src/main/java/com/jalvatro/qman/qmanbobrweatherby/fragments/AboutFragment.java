/*
 * Fills the About screen with app, device and contact details, and lets the user copy the device's
 * Android ID and the Firebase token to the clipboard by tapping their icons. onCreateView hides
 * the host activity's preloader and inflates the layout; onViewCreated then fills the texts and
 * wires the listeners. A tap counter on the logo switches on engineering mode on the tenth tap and
 * stores that flag through SettingsUtil. The fragment casts its host to WeatherActivity, so it
 * expects to live there.
 */
package com.jalvatro.qman.qmanbobrweatherby.fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.qman.R;
import com.jalvatro.qman.qmanbobrweatherby.GetterHelper;
import com.jalvatro.qman.qmanbobrweatherby.SettingsUtil;
import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DecimalFormat;

public class AboutFragment extends Fragment {

    /**
     * Taps on the logo since this fragment instance was created or since engineering mode was last
     * switched on; a new instance starts again at 0.
     */
    private int engineeringTapCount;

    @Override
    @SuppressLint("HardwareIds")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.menu_about);
        }

        TextView app_name_text = view.findViewById(R.id.app_name_text);
        app_name_text.setText(Html.fromHtml(String.format("<b>%s</b>", getString(R.string.app_name_full))));

        TextView about_text = view.findViewById(R.id.about_text);
        // Three bold label-value lines: the fixed app version, the Android release name and the
        // heap memory in use, from getUsedRAM.
        about_text.setText(Html.fromHtml(String.format("%s <b>%s</b><br>%s <b>%s</b><br>%s <b>%s</b>", getString(R.string.app_version),
                "1.9", getString(R.string.android_version), Build.VERSION.RELEASE,
                getString(R.string.ram_used), getUsedRAM())));

        TextView about_qmancorp = view.findViewById(R.id.about_qmancorp);
        about_qmancorp.setText(Html.fromHtml(String.format("<b>%s</b> %s", getString(R.string.e_mail),
                "developer@mail.example")));

        TextView about_bobr = view.findViewById(R.id.about_bobr);
        about_bobr.setText(Html.fromHtml(String.format("<b>%s</b> %s", getString(R.string.e_mail),
                "admin@portal.example")));

        TextView copyright = view.findViewById(R.id.copyright);
        copyright.setText(Html.fromHtml(String.format("<b>%s</b>", " Studio © 2019")));

        final TextView app_id_text = view.findViewById(R.id.app_id_text);
        // The device's Settings.Secure ANDROID_ID is shown as plain text so the copy icon can take
        // it from the view.
        app_id_text.setText(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));

        final TextView app_token_text = view.findViewById(R.id.app_token_text);
        // Shows NONE when no token has been issued yet; the copy icon copies whatever the view
        // holds, NONE included.
        app_token_text.setText(getFirebaseToken());

        final ImageView app_id_copy_icon = view.findViewById(R.id.app_id_copy_icon);
        final ImageView app_token_copy_icon = view.findViewById(R.id.app_token_copy_icon);

        if (getActivity() != null) {
            app_id_copy_icon.setColorFilter(GetterHelper.getColorTheme(R.attr.saveImageButtonColorTheme, getActivity()));
            app_token_copy_icon.setColorFilter(GetterHelper.getColorTheme(R.attr.saveImageButtonColorTheme, getActivity()));
        }

        app_id_copy_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getActivity() != null) {

                    ClipboardManager clipboard = (ClipboardManager)
                            getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                    // The copied text is read from the view at tap time, under an empty clip
                    // label.
                    ClipData clip = ClipData.newPlainText("", app_id_text.getText().toString());

                    // The confirmation toast appears only when the clipboard service was returned
                    // and the clip was set.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getActivity(), getString(R.string.app_id_copy), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        app_token_copy_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getActivity() != null) {

                    ClipboardManager clipboard = (ClipboardManager)
                            getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("", app_token_text.getText().toString());

                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getActivity(), getString(R.string.app_token_copy), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        ImageView qmancorp = view.findViewById(R.id.logo_qmancorp_image);
        qmancorp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the tenth tap on the logo turns on engineering mode
                if (engineeringTapCount == 9) {
                    // Taps one to nine raise the count from 0 to 9, and the tenth finds 9 and
                    // enters this branch. If the activity is gone at that moment, the count stays
                    // at 9 and the next tap tries again.
                    if (getActivity() != null) {
                        MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.engineering_mode_voice);
                        // Released once the sound has played, so that repeated taps hold no players.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mediaPlayer.start();
                        // Reset so that another ten taps are needed to reach this branch; each
                        // time it is reached the mode is stored as on again.
                        engineeringTapCount = 0;
                        Toast.makeText(getActivity(), getString(R.string.engineering_mode), Toast.LENGTH_SHORT).show();
                        SettingsUtil.setEngineeringMode(getActivity(), true);
                    }
                } else {
                    engineeringTapCount++;
                }
            }
        });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the activity's preloader without animation, because this screen loads nothing in
        // the background.
        showPreloader(false, false);
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Asks the activity to show this screen again, so the layout is rebuilt for the new
        // configuration.
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showFragment(R.id.nav_about);
        }
    }

    private void showPreloader(boolean show, boolean animated) {
        if (getActivity() != null) {
            ((WeatherActivity) getActivity()).showPreloader(show, animated, false);
        }
    }

    /**
     * Reports the heap memory in use (total minus free), scaled to Кб or Мб with up to two
     * decimals. For example, 1,572,864 bytes become 1536 KiB and then 1.5 Мб. At 1 GiB or more no
     * branch matches, so the result stays empty.
     */
    private String getUsedRAM() {

        String result = "";

        Runtime runtime = Runtime.getRuntime();
        long free = runtime.freeMemory();
        long total = runtime.totalMemory();
        long use = total - free;

        DecimalFormat format = new DecimalFormat("#.##");

        if (use < 1024) {
            result = format.format(1024).concat(" Байт");
        } else if (use < 1048576) {
            result = format.format(use / 1024d).concat(" Кб");
        } else if (use < 1073741824) {
            // Divides to whole kibibytes first and only then does a double division, so only the
            // megabyte step keeps a fraction.
            result = format.format((use / 1024) / 1024d).concat(" Мб");
        }

        // DecimalFormat follows the default locale, which may use a comma separator, as Russian
        // does; this swap keeps a dot.
        result = result.replaceAll(",", ".");

        return result;

    }

    /**
     * Returns the current instance ID token, or NONE when getToken has none yet.
     */
    private String getFirebaseToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            return token;
        }
        return "NONE";
    }

}

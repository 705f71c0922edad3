/*
 * Shows a splash screen with a styled title and a looping animation, starts loading an
 * interstitial ad, and on Android 6.0 and newer makes sure storage and camera permissions are
 * granted before moving on. From onCreate, control goes either straight to gotonext or through
 * checkAndRequestPermissions, an optional explanation dialog, the system permission prompt and
 * onRequestPermissionsResult, which calls gotonext only when all three permissions are granted.
 * gotonext waits SPLASH_DISPLAY_LENGTH milliseconds, then shows the interstitial if it has
 * finished loading and opens MainActivity once the ad closes, or opens it at once when no ad is
 * ready. A refusal at either step finishes the activity.
 */
package com.Lordenia.BirthdayPhotoEditor;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before gotonext decides between the ad and MainActivity.
     */
    private final int SPLASH_DISPLAY_LENGTH = 4000;
    private InterstitialAd mInterstitialAd;
    /**
     * The same code is sent with every permission request so that onRequestPermissionsResult can
     * pick out these results.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(SplashActivity.this, getResources().getString(R.string.ADMOB_APP_ID));
        TextView textView = (TextView)findViewById(R.id.textTitle);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.ttf");
        textView.setTypeface(font);

        // Loading starts here, before the permission flow and the splash delay, so that gotonext's
        // later isLoaded check can find a ready ad; if it is not ready by then, the ad is skipped.
        mInterstitialAd = new InterstitialAd(SplashActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        LottieAnimationView animationView = findViewById(R.id.animation_view);
        animationView.setAnimation("loading.json");
        animationView.loop(true);
        animationView.playAnimation();

        // Runtime permission requests exist only from API 23, so on older devices the permissions
        // are already settled and the splash goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            checkAndRequestPermissions();
        }
        else
        {
            gotonext();
        }

    }

    /**
     * Collects every missing permission and asks for them in one request. When any missing
     * permission gets false from addPermission, an OK/Cancel dialog listing them comes first, and
     * the request is made only after OK. When nothing is missing, it continues to gotonext.
     */
    public void checkAndRequestPermissions()
    {
        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> listPermissionsToExplain = new ArrayList<>();

        // A false result means the permission is missing and shouldShowRequestPermissionRationale
        // returned false. The label is added to the dialog text, while the permission itself has
        // already gone into listPermissionsNeeded.
        if (!addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            listPermissionsToExplain.add("Write external storage");
        }

        if (!addPermission(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            listPermissionsToExplain.add("Read external storage");
        }
        if (!addPermission(listPermissionsNeeded, Manifest.permission.CAMERA))
        {
            listPermissionsToExplain.add("Use Camera");
        }

        if (listPermissionsNeeded.size() > 0)
        {
            // Need Rationale
            if (listPermissionsToExplain.size() > 0)
            {
                // Builds a comma-separated list, e.g. two labels give "You need to grant access to
                // Write external storage, Use Camera".
                String message = "You need to grant access to " + listPermissionsToExplain.get(0);
                for (int i = 1; i < listPermissionsToExplain.size(); i++)
                {
                    message = message + ", " + listPermissionsToExplain.get(i);
                }
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return;
            }

            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }

        // Reached only when all three permissions are already granted.
        gotonext();
    }

    public  void gotonext()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad is checked only once the delay ends; if it has not loaded by then,
                // MainActivity opens without it.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // A fresh ad request is started before leaving, whether the ad was
                            // closed or the listener reported a load failure.
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            finish();
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            finish();
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    });
                }
                else{
                    finish();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Adds the permission to permissionsList whenever it is not granted. Returns true when it is
     * granted, or when it is missing and the system says to show a rationale; returns false only
     * when it is missing and no rationale is advised.
     */
    private boolean addPermission(List<String> permissionsList, String permission)
    {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Cancel closes the splash without making any permission request, so the app does not go on to
     * MainActivity.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(SplashActivity.this).setMessage(message).setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

                // Each of the three permissions starts out as granted, and the loop then
                // overwrites it with the real result, so a permission absent from the result
                // arrays counts as granted. With empty arrays, all three stay granted and gotonext
                // runs.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                {
                    perms.put(permissions[i], grantResults[i]);
                }
                // All three must be granted together; one denial shows the toast and closes the
                // splash.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    gotonext();
                }
                else{
                    Toast.makeText(SplashActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

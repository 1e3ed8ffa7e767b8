/*
 * Shows a saved image, whose path arrives in the launching intent's "image_path" extra, and lets
 * the user share it or leave through a back or home button. Sharing uses one ACTION_SEND intent
 * built per click: WhatsApp, Facebook and Instagram buttons pin it to that app's package, and
 * "share more" opens a chooser. Leaving the screen may first show an interstitial ad. The shared
 * `id` field records which way the user is leaving, so the ad's close listener can finish that
 * navigation later. When no ad is loaded, the navigation happens at once.
 */
package com.lanlevio.eyephotoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanlevio.eyephotoeditor.R;
import com.lanlevio.eyephotoeditor.TextSticker.Glob;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class ImageShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgFinalImg_act_share;
    private LinearLayout llWhatsapp_act_share, llFacebook_act_share, llInstagram_act_share, llShareMore_act_share;
    private String pathSaved_act_save;
    private InterstitialAd interstitial;
    private ImageView ic_back,ic_home;
    /**
     * Holds R.id.back_image or R.id.btn_home, set just before an interstitial is shown and read in
     * onAdClosed; any other value makes closing the ad only request a new one.
     */
    private int id;

    private void clickEvent() {
        llWhatsapp_act_share.setOnClickListener(this);
        llFacebook_act_share.setOnClickListener(this);
        llInstagram_act_share.setOnClickListener(this);
        llShareMore_act_share.setOnClickListener(this);

        ic_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before show(), because the ad's close callback, not this handler,
                // then opens MainActivity.
                id=R.id.btn_home;
                if(interstitial!=null && interstitial.isLoaded()){
                    interstitial.show();
                }else{
                    directHome();
                }
            }
        });

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id=R.id.back_image;
                if(interstitial!=null && interstitial.isLoaded()){
                    interstitial.show();
                }else{
                    Intent intent = new Intent(ImageShareActivity.this, MyCreationActivity.class);
                    // NEW_TASK plus CLEAR_TASK empties the current task, so MyCreationActivity
                    // becomes its only activity and back cannot return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        bindview();
        loadAd();
        // bindview runs first because clickEvent attaches listeners to the views it looks up.
        clickEvent();
    }
    private void bindview() {
        imgFinalImg_act_share = findViewById(R.id.imgFinalImg_act_share);
        llWhatsapp_act_share = findViewById(R.id.llWhatsapp_act_share);
        llFacebook_act_share = findViewById(R.id.llFacebook_act_share);
        llInstagram_act_share = findViewById(R.id.llInstagram_act_share);
        llShareMore_act_share = findViewById(R.id.llShareMore_act_share);
        // The launching intent must carry a string extra "image_path" holding a file path; the
        // same value feeds Glide here and the share stream Uri in onClick.
        pathSaved_act_save = getIntent().getExtras().getString("image_path");
        ic_back = findViewById(R.id.back_image);
        ic_home = findViewById(R.id.btn_home);
        Glide.with(this).load(pathSaved_act_save).into(imgFinalImg_act_share);
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the back_image button, including the ad
        // detour.
        id=R.id.back_image;
        if(interstitial!=null && interstitial.isLoaded()){
            interstitial.show();
        }else{
            Intent intent = new Intent(ImageShareActivity.this, MyCreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Every share button gets the same intent; the cases below differ only in target package
        // or chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved_act_save)));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + getPackageName());

        switch (view.getId()) {
            case R.id.llFacebook_act_share:
                try {
                    // Pinning the package makes startActivity throw if that app is not installed;
                    // the catch turns this into a toast.
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.facebook_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llInstagram_act_share:
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.instagram_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llShareMore_act_share:
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;

            // Reached by the WhatsApp layout, since only the four share layouts use this activity
            // as their listener.
            default:
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.whatsapp_doesnt_installed, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void directHome(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void loadAd() {
        // The banner is only requested with network available; otherwise its view is removed from
        // layout with GONE.
        if (Glob.Utils.isNetworkAvailable(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else
            findViewById(R.id.adView).setVisibility(View.GONE);

        // The interstitial is requested whether or not the network check passed, so the click
        // handlers check isLoaded() before showing it.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                switch (id){
                    case R.id.back_image:{
                        Intent intent = new Intent(ImageShareActivity.this, MyCreationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                        break;
                    case R.id.btn_home:{
                        directHome();
                    }
                        break;
                }
                // After each close a fresh ad is requested on the same object, so a later
                // navigation press can show one again.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }


}

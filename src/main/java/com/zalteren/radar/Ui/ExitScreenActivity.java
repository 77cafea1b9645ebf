/*
 * Exit screen that, when a network is available, fetches an app list with Retrofit into a
 * three-column grid and loads a native ad into a card. Pull-to-refresh switches the grid between
 * descending and ascending app-name order by sorting applicationItems in place and setting a new
 * adapter. The NativeAdListener callbacks fill the card only for the current nativeAd, after
 * setNative has inflated adView and hidden its container. The first back press shows a dialog and
 * sets isBackPress; the next one opens StartActivity and finishes.
 */
package com.zalteren.radar.Ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteren.radar.Adapter.AppApsListAdapter;
import com.zalteren.radar.Models.ApplicationItem;
import com.zalteren.radar.Models.ResultList;
import com.zalteren.radar.MyApplication;
import com.zalteren.radar.R;
import com.zalteren.radar.Utils.ApiList;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExitScreenActivity extends AppCompatActivity implements  NativeAdListener{
    SwipeRefreshLayout pullToRefresh;
    /**
     * Empty until getList's callback replaces it, so a refresh before the response just shows an
     * empty grid.
     */
    List<ApplicationItem> applicationItems = new ArrayList<>();
    CardView adView;
    AdChoicesView adChoicesView;
    LinearLayout nativeAdContainer;
    /**
     * Null until setNative runs with a network; onAdLoaded ignores ads other than this one and
     * onDestroy releases it.
     */
    @Nullable
    private NativeAd nativeAd;

    @Nullable
    private LinearLayout adChoicesContainer;
    /**
     * Never reset once true, so the dialog appears at most once per activity instance.
     */
    boolean isBackPress = false;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        pullToRefresh =  findViewById(R.id.swMain);
        // Without a network neither the list nor the ad is requested, and adView stays null
        // because setNative is skipped.
        if (MyApplication.isNetworkAvailable()) {
            getList();
            setNative();
        }
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Toggle kept by this listener and starting false, so the first pull sorts descending
            // and the next ascending; for names A, B, C the grid shows C, B, A then A, B, C.
            boolean isRefresh = false;
            @Override
            public void onRefresh() {
                if(isRefresh==false){
                    isRefresh = true;
                    setdata(applicationItems,isRefresh);
                }
                else {
                    isRefresh = false;
                    setdata(applicationItems,isRefresh);
                }
                // The spinner is cleared right away because the re-sort is synchronous and makes
                // no network call.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a Retrofit client with a Gson converter and queues the request for two fixed query
     * values; on Android, Retrofit delivers callbacks on the main thread, so setdata can touch
     * views there.
     */
    void getList(){
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://apps-backend.example/api/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiList apiList = retrofit.create(ApiList.class);
        Call<ResultList> call = apiList.getData("palladiumInc", "ExitScreen");
        call.enqueue(new Callback<ResultList>() {
            @Override
            public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                ResultList result = response.body();
                // An unsuccessful response has no body
                if (result == null || result.getApplication() == null) {
                    return;
                }
                // Keeps the fetched list so later refreshes re-sort the same object that is on
                // screen.
                applicationItems = result.getApplication();
                setdata(result.getApplication(), false);
            }
            @Override
            public void onFailure(Call<ResultList> call, Throwable t) {
                // A network or parse failure only shows the throwable's message in a toast; the
                // grid stays as it was.
                Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Sorts the given list in place by app name, descending when order is true and ascending
     * otherwise, then gives a three-column grid a new adapter; the branches differ only in the
     * comparator's argument order. String.compareTo is case-sensitive, so in ascending order "Zoo"
     * comes before "apple", and a null app name throws NullPointerException.
     */
    void setdata(List<ApplicationItem> applicationItems,boolean order){
        RecyclerView list =  findViewById(R.id.rvList);
        if (order) {
            Collections.sort(applicationItems, new Comparator<ApplicationItem>() {
                @Override
                public int compare(ApplicationItem applicationItem, ApplicationItem t1) {
                    return t1.getAppName().compareTo(applicationItem.getAppName());
                }
            });
            AppApsListAdapter appApsListAdapter = new AppApsListAdapter(getApplicationContext(), applicationItems);
            list.setLayoutManager(new GridLayoutManager(this, 3));
            list.setHasFixedSize(true);
            list.setAdapter(appApsListAdapter);
        }
        else {
            Collections.sort(applicationItems, new Comparator<ApplicationItem>() {
                @Override
                public int compare(ApplicationItem applicationItem, ApplicationItem t1) {
                    return applicationItem.getAppName().compareTo(t1.getAppName());
                }
            });
            AppApsListAdapter appApsListAdapter = new AppApsListAdapter(getApplicationContext(), applicationItems);
            list.setLayoutManager(new GridLayoutManager(this, 3));
            list.setHasFixedSize(true);
            list.setAdapter(appApsListAdapter);
        }

    }

    @Override
    public void onBackPressed() {
        if(!isBackPress) {
            showBackDailog();
            isBackPress = true;
        }
        else {
            startActivity(new Intent(getApplicationContext(), StartActivity.class));
            finish();
        }
    }

    /**
     * Inflates the ad card into the container but hides the container until onAdLoaded shows it;
     * the placement id comes from the fbNative string resource, and this activity receives the
     * load callbacks.
     */
    void setNative(){
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adView = (CardView) getLayoutInflater().inflate(R.layout.native_ad_unit, nativeAdContainer,false);
        nativeAdContainer.addView(adView);
        if (MyApplication.isNetworkAvailable()) {
            nativeAdContainer.setVisibility(View.GONE);
            nativeAd = new NativeAd(this, getString(R.string.fbNative));
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad only when setNative created one.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

            if (nativeAd == null || nativeAd != ad) {
                // Ignore ads other than the current one
                return;
            }
            // adView is inflated by setNative before loadAd, so this guards only against a card
            // that was never inflated.
            if (adView == null) {
                return;
            }
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the AdChoices icon

        adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Added at index 0, so the AdChoices view comes before any other children of its
        // container.
        adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        // The container turns visible only here, once an ad is ready to fill it.
        nativeAdContainer.setVisibility(View.VISIBLE);

        inflateAd(nativeAd, adView, getApplicationContext());

        // Log touches on the ad components
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()) {
                        case R.id.native_ad_call_to_action:
                            Log.d("", "Call to action button clicked");
                            break;
                        case R.id.native_ad_media:
                            Log.d("", "Main image clicked");
                            break;
                        default:
                            Log.d("", "Other ad component clicked");
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the ad's own click handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Fills the card's views from the ad's metadata, shows the call-to-action button only when the
     * ad has one (INVISIBLE keeps its space in the layout), registers the views for interaction
     * and tags each view with its component role.
     */
    public static void inflateAd(NativeAd nativeAd, View view, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon =  view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle =  view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody =  view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia =  view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback and fullscreen events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i("", "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i("", "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i("", "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Completed");
            }

        });
        TextView nativeAdSocialContext =  view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction =  view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Views that respond to clicks
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // The whole card is registered as the ad view, with media and icon given their own roles,
        // and only the icon, media and button respond to clicks.
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Builds an untitled dialog from the dailog_back layout, full width and centered on a
     * transparent background; because it is cancelable, back closes it and isBackPress stays true.
     */
    private void showBackDailog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_back);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Yes opens the developer's store page. No closes this screen.
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(viewIntent);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        tvNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExitScreenActivity.this.finish();
                dialog.dismiss();
                dialog.cancel();
            }
        });

    }
}

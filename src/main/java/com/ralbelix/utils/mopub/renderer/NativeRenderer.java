/*
 * Fills an inflated native-ad layout from an AnyThink CustomNativeAd. createView inflates the
 * layout once and hands back the same root for every later ad, detaching it from its old parent
 * first. renderAdView then looks up the child views, puts the network's media view or a loaded
 * main image into the media containers, and sets the text, icon, rating and ad-choice image. The
 * looked-up views are kept in fields, so GetClickableViews and SetAdInfo only find them after
 * renderAdView has run. Views the renderer created for one ad are detached before the next ad's
 * views are added, so reusing the root does not stack them.
 */
package com.ralbelix.utils.mopub.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.ralbelix.utils.R;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.helper.ImageLoaderManager;
import com.ralbelix.utils.helper.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeRenderer implements ATNativeAdRenderer<CustomNativeAd> {

    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    /**
     * Icon view supplied by the ad network for the current ad, kept so the next renderAdView can
     * detach it before adding its replacement.
     */
    private View iconViewTemp;
    /**
     * ImageViews made by SetImage for the main image in contentArea and contentArea1, held so that
     * a later render can detach them.
     */
    private ImageView imgView;

    private ImageView imgView1;
    private TextView ctaText;
    private View ctaView;
    private FrameLayout contentArea, contentArea1;
    private FrameLayout customContentArea;
    private View mediaView;
    private FrameLayout fullClickArea;

    private int mLayoutId;
    private Context mContext;
    private int mNetworkType;

    private boolean notShowVideo = false;

    /**
     * A single list that GetClickableViews clears and refills on each call, so a caller holding an
     * earlier result sees it change.
     */
    ArrayList<View> clickableView = new ArrayList<View>();
    private View root;
    private View adInfoLayout;

    public NativeRenderer(Context context, int layoutId){
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.notShowVideo = false;
    }

    public NativeRenderer(Context context, int layoutId, boolean notShowVideo){
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.notShowVideo = notShowVideo;
    }

    /**
     * Skips null, which covers views the layout lacks, and duplicates, so a view reached both
     * directly and as a child of ctaView is listed once.
     */
    public void AddClickView(View v){
        if (v != null && !clickableView.contains(v)){
            clickableView.add(v);
        }
    }

    /**
     * Text, icon and call-to-action views are included when present; the media view and both media
     * containers only when enableVideo is false. Every descendant of ctaView is added too, so for
     * a cta layout holding a TextView and an ImageView the list gains ctaView plus both children.
     */
    public ArrayList<View> GetClickableViews(boolean enableVideo){
        clickableView.clear();
        AddClickView(iconView);
        AddClickView(ctaView);
        AddClickView(ctaText);
        AddClickView(titleView);
        AddClickView(descView);
        if (!enableVideo){
            AddClickView(mediaView);
            AddClickView(contentArea);
            AddClickView(customContentArea);
        }
        if (ctaView != null){
            if (ctaView instanceof ViewGroup){
                List<View> all_childs = getAllChildViews(ctaView);
                for (int i=0;i<all_childs.size();i++){
                    AddClickView(all_childs.get(i));
                }
            }
        }
        return clickableView;
    }

    /**
     * Depth-first pre-order: each child comes before its own descendants. The view itself is not
     * included, and a view that is not a ViewGroup gives an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    public void ShowHideAdInfo(boolean show){
        if (adInfoLayout != null){
            adInfoLayout.setVisibility(show ? View.VISIBLE:View.GONE);
        }
    }

    @Override
    public View createView(Context context, int networkType) {
        mNetworkType = networkType;
        // The root is inflated only on the first call. Later calls detach it from wherever the
        // previous ad placed it and return the same instance, which is why renderAdView clears
        // what it added earlier.
        RemoveViewFromParent(root);
        if (root == null){
            root = LayoutInflater.from(context).inflate(mLayoutId, null);
        }
        return root;
    }

    /**
     * adinfo is JSON. When both imgSizeX and imgSizeY are present, contentArea's ConstraintLayout
     * ratio is set, e.g. 16 and 9 give "16:9". contentArea's params must be
     * ConstraintLayout.LayoutParams, or the cast throws, and that is not caught. Before
     * renderAdView, contentArea is null and nothing changes. Malformed JSON is only logged.
     */
    public void SetAdInfo(String adinfo){
        try{
            JSONObject jsonObject = new JSONObject(adinfo);
            if (jsonObject.has("imgSizeX") && jsonObject.has("imgSizeY")){
                int imgSizeX = jsonObject.getInt("imgSizeX");
                int imgSizeY = jsonObject.getInt("imgSizeY");
                if (contentArea != null) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentArea.getLayoutParams();
                    lp.dimensionRatio = imgSizeX + ":" + imgSizeY;
                }
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void RemoveViewFromParent(View v){
        ViewUtil.removeFromParent(v);
    }

    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        Helper.DebugNativeAd(customNativeAd);

        // The view's context replaces the constructor's one, so SetImage creates its ImageViews in
        // the context of the view being rendered.
        mContext = view.getContext();
        titleView = view.findViewById(R.id.native_title);
        descView = view.findViewById(R.id.native_text);
        ctaText = view.findViewById(R.id.native_cta_txt);
        // Views found by name at runtime are optional, and each later use is null-checked; the
        // views looked up through R.id are used unchecked.
        TextView appseen = view.findViewById(ViewUtil.GetResourcesId(mContext, "native_ad_install", ViewUtil.ResType.id));
        View extrabar = view.findViewById(ViewUtil.GetResourcesId(mContext, "ad_extraBar", ViewUtil.ResType.id));
        ctaView = view.findViewById(R.id.native_cta);
        View gpview = view.findViewById(ViewUtil.GetResourcesId(mContext, "native_gp_logo", ViewUtil.ResType.id));
        ImageView cta_icon = view.findViewById(ViewUtil.GetResourcesId(mContext, "native_cta_icon", ViewUtil.ResType.id));
        RatingBar ratingbar = view.findViewById(ViewUtil.GetResourcesId(mContext, "native_star_rating", ViewUtil.ResType.id));
        contentArea = view.findViewById(R.id.native_media_layout);
        contentArea1 = view.findViewById(R.id.native_media_layout1);
        customContentArea = view.findViewById(R.id.native_custom_media_layout);
        fullClickArea = view.findViewById(R.id.fullclickLayer);
        // Passes contentArea's current size, which is 0 by 0 if it has not been laid out yet.
        mediaView = customNativeAd.getAdMediaView(contentArea, contentArea.getWidth(), contentArea.getHeight());

        adInfoLayout = view.findViewById(R.id.bottom_bar);

        Bitmap adLogo = customNativeAd.getAdLogo();

        ImageView adicon = view.findViewById(R.id.adIcon);
        if( adicon != null ) {
            if (adLogo != null) {
                adicon.setImageBitmap(adLogo);
                adicon.setVisibility(View.VISIBLE);
            }
            else{
                adicon.setVisibility(View.GONE);
            }
        }
        iconView = view.findViewById(R.id.native_icon_image);
        // A network-supplied icon view goes into the same parent with the same layout params, in
        // place of the previous ad's one. The ImageView is set INVISIBLE rather than GONE, so it
        // keeps holding its space.
        RemoveViewFromParent(iconViewTemp);
        iconViewTemp = customNativeAd.getAdIconView();
        if (iconViewTemp != null) {
            iconView.setVisibility(View.INVISIBLE);
            ((ViewGroup) iconView.getParent()).addView(iconViewTemp, iconView.getLayoutParams());
        } else {
            iconView.setVisibility(View.VISIBLE);

            // CircleImageView accepts only CENTER_CROP and throws on other scale types, so FIT_XY
            // is applied only to plain ImageViews.
            if (!(iconView instanceof CircleImageView)) {
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Falls back to the main image URL when the icon URL is null or empty.
            ImageLoaderManager.loadImage(customNativeAd.getIconImageUrl() != null && !customNativeAd.getIconImageUrl().isEmpty() ? customNativeAd.getIconImageUrl() : customNativeAd.getMainImageUrl(), iconView);
        }

        if (ratingbar != null) {
            // Consuming every touch makes the RatingBar display-only.
            ratingbar.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // getStarRating is unboxed here and in the checks below, so it must not return null.
            ratingbar.setRating(customNativeAd.getStarRating().floatValue());
        }

        ImageView privacyInfoIconImage = view.findViewById(R.id.native_privacy_information_icon_image);
        if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
            privacyInfoIconImage.setVisibility(View.VISIBLE);
            privacyInfoIconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderManager.loadImage(customNativeAd.getAdChoiceIconUrl(), privacyInfoIconImage);
        } else {
            privacyInfoIconImage.setVisibility(View.GONE);
        }

        // Express ads put their media in customContentArea; other ads use contentArea.
        customContentArea.setVisibility(customNativeAd.isNativeExpress() ? View.VISIBLE : View.GONE);
        // With a network media view, contentArea1 still gets the static main image, while the
        // media view goes into the container that matches the ad type. Both containers are emptied
        // first so the previous ad's media is not left behind.
        if (mediaView != null) {
            if (contentArea1 != null){
                contentArea1.setVisibility(View.VISIBLE);
                contentArea1.removeAllViews();
                RemoveViewFromParent(imgView1);
                imgView1 = SetImage(contentArea1, customNativeAd.getMainImageUrl());
            }
            contentArea.removeAllViews();
            customContentArea.removeAllViews();
            if (customNativeAd.isNativeExpress()) {
                customContentArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else{
                contentArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Without a network media view, the main image fills contentArea and is stored as
            // mediaView, so GetClickableViews(false) includes it.
            contentArea.removeAllViews();
            RemoveViewFromParent(imgView);
            imgView = SetImage(contentArea, customNativeAd.getMainImageUrl());
            mediaView = imgView;
            if (contentArea1 != null){
                contentArea1.setVisibility(View.VISIBLE);
                contentArea1.removeAllViews();
                RemoveViewFromParent(imgView1);
                imgView1 = SetImage(contentArea1, customNativeAd.getMainImageUrl());
            }
        }

        titleView.setText(customNativeAd.getTitle());
        descView.setText(customNativeAd.getDescriptionText());
        ctaText.setText(customNativeAd.getCallToActionText());
        if (appseen != null){
            appseen.setText("(" + (int)(Math.random() * 8000000 + 1000000) + ")");
        }
        if (extrabar != null){
            // A star rating above 0 shows the extra bar and the logo and picks the download
            // drawable; 0 hides both and picks the link drawable.
            extrabar.setVisibility(customNativeAd.getStarRating() > 0 ? View.VISIBLE : View.GONE);
        }
        if (gpview != null){
            gpview.setVisibility(customNativeAd.getStarRating() > 0 ? View.VISIBLE : View.GONE);
        }
        if (cta_icon != null){
            cta_icon.setImageResource(customNativeAd.getStarRating()  > 0 ? R.drawable.download:R.drawable.link);
        }
    }


    /**
     * Adds a new FIT_XY ImageView that fills parentView and starts loading url into it. A negative
     * parent width or height (MATCH_PARENT -1 or WRAP_CONTENT -2) becomes MATCH_PARENT, so
     * WRAP_CONTENT cannot collapse the container before the image arrives; fixed sizes and 0 stay
     * as they are. The parent's params are changed in place.
     */
    private ImageView SetImage(ViewGroup parentView, String url) {
        ImageView imageView = new ImageView(mContext);

        ViewGroup.LayoutParams pp = parentView.getLayoutParams();
        if (pp.width < 0){
            pp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (pp.height < 0){
            pp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        parentView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderManager.loadImage(url, imageView);
        return imageView;
    }
}

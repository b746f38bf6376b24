/*
 * Tablet details screen with a bold center title, section tabs with selection markers, the section
 * text in a FlowTextView inside a scroll view, a close button and an ad banner. The activity calls
 * showDetails once with fromUser false. After that, tab clicks call it with fromUser true, and
 * tapping the tab already shown closes the activity. Each accepted switch scrolls to the top,
 * redraws the title, text and markers, and reloads the ad. The ad listener then toggles the banner
 * and its placeholder.
 */
package com.prilaria.ehapp.healthcenter.details;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.base.newsfeed.AdsManager;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import uk.co.deanwild.flowtextview.FlowTextView;

public class TabletDetailsFragment extends BaseDetailsFragment implements View.OnClickListener {
    private static final String TAG = HandsetDetailsFragment.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    private ScrollView scrollView;

    private TextView titleView;
    /**
     * Size and color for this view are applied in initUI through its TextPaint.
     */
    private FlowTextView contentView;
    private View basicsMarker;
    private View symptomsMarker;
    private View diagnosisMarker;
    private View treatmentMarker;

    /**
     * Created on the first showDetails call from that call's center news-feed topic and reused for
     * every later switch.
     */
    private AdsManager adsManager;
    private AdView adView;
    private View adPlaceHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        return inflater.inflate(R.layout.fragment_health_center_details_tablet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d("onActivityCreated()");
        initUI(getView());
    }

    @Override
    public String getFragmentTag() {
        LOG.d("getFragmentTag(): tag - %s", TAG);
        return TAG;
    }


    @Override
    public void showDetails(DetailsType type, HealthCenter healthCenter, boolean fromUser) {
        // Only the first center is kept; later calls from onClick pass this same field back in.
        if (this.healthCenter == null) {
            this.healthCenter = healthCenter;
        }
        if (adsManager == null) {
            adsManager = new AdsManager(getActivity(), healthCenter.getNewsFeedTopic());
        }

        // this.type is null before the first call, so the activity's initial call always renders.
        // For example, while SYMPTOMS is shown, tapping Symptoms finishes the activity and tapping
        // Diagnosis switches to diagnosis.
        if (this.type == type && fromUser) {
            LOG.w("showDetails(): user reselect current type, finish activity");
            getActivity().finish();
        } else {
            LOG.d("showDetails(): switch to %s type", type);
            this.type = type;
            // A new section starts at the top rather than at the previous section's scroll offset.
            scrollView.smoothScrollTo(0, 0);

            titleView.setText(getHealthCenterTitle(healthCenter));
            contentView.setText(getDetailsText(type, healthCenter));

            showMarker();

            // Every accepted switch clears the manager's ad cache and then requests an ad into the
            // banner, with the listener below reacting to the result.
            adsManager.clearAdsCache();
            adsManager.loadAd(adView, false, adListener);
        }
    }

    @Override
    public void onClick(View v) {
        LOG.d("onClick()");
        // Tab clicks pass the stored center back into showDetails with fromUser true and then
        // record the action under the center's title. The tracking call also runs when the
        // reselect has just finished the activity.
        switch (v.getId()) {
            case R.id.health_center_basics:
                showDetails(DetailsType.BASICS, healthCenter, true);
                // Omniture
                Omniture.trackCenterBasicsAction(getActivity(), healthCenter.getTitle());
                break;
            case R.id.health_center_symptoms:
                showDetails(DetailsType.SYMPTOMS, healthCenter, true);
                // Omniture
                Omniture.trackCenterSymptomsAction(getActivity(), healthCenter.getTitle());
                break;
            case R.id.health_center_diagnosis:
                showDetails(DetailsType.DIAGNOSIS, healthCenter, true);
                // Omniture
                Omniture.trackCenterDiagnosisAction(getActivity(), healthCenter.getTitle());
                break;
            case R.id.health_center_treatment:
                showDetails(DetailsType.TREATMENT, healthCenter, true);
                // Omniture
                Omniture.trackCenterTreatmentAction(getActivity(), healthCenter.getTitle());
                break;
            case R.id.health_center_details_close_button:
                LOG.d("onCloseButtonClick()");
                getActivity().finish();
                break;
            default:
                LOG.w("onClick(): unhandled view with id - %x", v.getId());
                break;
        }
    }

    private void initUI(View view) {
        LOG.d("initUI()");
        scrollView = (ScrollView) view.findViewById(R.id.health_center_details_scroll_view);

        titleView = (TextView) view.findViewById(R.id.health_center_title);
        contentView = (FlowTextView) view.findViewById(R.id.health_center_details_content);

        adPlaceHolder = view.findViewById(R.id.health_center_details_ad_placeholder);

        adView = (AdView) view.findViewById(R.id.health_center_details_ad_banner);

        // The FlowTextView draws with its own TextPaint, so the size and color are set on that
        // paint and then handed back to the view.
        TextPaint paint = contentView.getTextPaint();
        paint.setTextSize(getResources().getDimension(R.dimen.health_center_details_text_size));
        paint.setColor(getResources().getColor(R.color.gray2));
        contentView.setTextPaint(paint);

        // All four tabs and the close button share this fragment as their listener, and onClick
        // dispatches on the view id.
        view.findViewById(R.id.health_center_basics).setOnClickListener(this);
        view.findViewById(R.id.health_center_symptoms).setOnClickListener(this);
        view.findViewById(R.id.health_center_diagnosis).setOnClickListener(this);
        view.findViewById(R.id.health_center_treatment).setOnClickListener(this);

        view.findViewById(R.id.health_center_details_close_button).setOnClickListener(this);

        basicsMarker = view.findViewById(R.id.basics_selection);
        symptomsMarker = view.findViewById(R.id.symptoms_selection);
        diagnosisMarker = view.findViewById(R.id.diagnosis_selection);
        treatmentMarker = view.findViewById(R.id.treatment_selection);
    }

    /**
     * Formats the center title into the string pattern and bolds the first N characters, where N
     * is the title length, so the bold covers exactly the name only when the pattern starts with
     * the title. For example, the title "Heart" bolds characters 0 to 5.
     */
    private SpannableString getHealthCenterTitle(HealthCenter healthCenter) {
        String title = getString(R.string.health_center_details_center_title_pattern, healthCenter.getTitle());
        LOG.d("getHealthCenterTitle(): title - %s", title);
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, healthCenter.getTitle().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * At most one marker is visible. For NONE or type all four are hidden, and INVISIBLE keeps
     * their layout space so the tabs don't shift.
     */
    private void showMarker(){
        LOG.d("showMarker(): for type - %s",type);
        basicsMarker.setVisibility(type == DetailsType.BASICS ? View.VISIBLE : View.INVISIBLE);
        symptomsMarker.setVisibility(type == DetailsType.SYMPTOMS ? View.VISIBLE : View.INVISIBLE);
        diagnosisMarker.setVisibility(type == DetailsType.DIAGNOSIS ? View.VISIBLE : View.INVISIBLE);
        treatmentMarker.setVisibility(type == DetailsType.TREATMENT ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The banner appears only after a successful load, which hides a placeholder that an earlier
     * failure showed; a failure shows the placeholder instead.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            LOG.d("onAdLoaded(): ad successfully loaded");
            adView.setVisibility(View.VISIBLE);
            adPlaceHolder.setVisibility(View.GONE);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LOG.d("onAdFailedToLoad(): errorCode - %d", errorCode);
            adPlaceHolder.setVisibility(View.VISIBLE);
        }

    };
}

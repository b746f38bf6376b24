/*
 * Fragment shown as the header of a health center news feed. getInstance stores a HealthCenter in
 * the arguments, and onCreate reads it back. Once the view exists, onActivityCreated shows the
 * center title in bold and hooks four section buttons to this listener. A tap first asks the
 * parent NewsFeedFragment to show text details. It then opens the details screen for the matching
 * section and sends a tracking event with the center title.
 */
package com.prilaria.ehapp.healthcenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthcenter.details.DetailsType;
import com.prilaria.ehapp.healthcenter.details.HealthCenterDetailsActivity;
import com.prilaria.ehapp.healthfeed.NewsFeedFragment;
import com.prilaria.ehapp.healthfeed.NewsFeedParallaxHeader;

public class HealthCenterHeader extends NewsFeedParallaxHeader implements View.OnClickListener {

    private static final String TAG = HealthCenterHeader.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Argument key under which getInstance stores the health center parcelable.
     */
    private static final String HEALTH_CENTER_KEY = TAG + ".HEALTH_CENTER_KEY";

    private HealthCenter healthCenter;

    /**
     * Passes the center through fragment arguments, which the platform keeps when it recreates the
     * fragment, so parseArgs finds it again after a restore.
     */
    public static HealthCenterHeader getInstance(HealthCenter healthCenter) {
        LOG.d("getHealthFeedInstance()");

        HealthCenterHeader fragment = new HealthCenterHeader();

        Bundle args = new Bundle(1);
        args.putParcelable(HEALTH_CENTER_KEY, healthCenter);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate()");

        parseArgs(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_health_center_header, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d("onActivityCreated()");

        // Depends on healthCenter from onCreate and on the view from onCreateView, which is why it
        // runs here.
        initUI(getView());
    }

    @Override
    public String getFragmentTag() {
        LOG.d("getFragmentTag(): tag - " + TAG);
        return TAG;
    }

    @Override
    public void onClick(View v) {
        LOG.d("onClick()");

        // The cast needs this header to be a child of a NewsFeedFragment. showTextDetails runs for
        // every click, before the section dispatch.
        NewsFeedFragment parentFragment = (NewsFeedFragment) getParentFragment();
        parentFragment.showTextDetails();

        // Only the four section ids get this listener in initUI, so each click matches one case.
        switch (v.getId()) {
            case R.id.health_center_basics:
                onBasicsClick();
                break;
            case R.id.health_center_symptoms:
                onSymptomsClick();
                break;
            case R.id.health_center_diagnosis:
                onDiagnosisClick();
                break;
            case R.id.health_center_treatment:
                onTreatmentClick();
                break;
        }
    }

    private void parseArgs(Bundle args) {
        LOG.d("parseArgs(): args - %s", args);

        // Without arguments healthCenter stays null.
        if (args == null) {
            return;
        }

        healthCenter = args.getParcelable(HEALTH_CENTER_KEY);
    }

    private void initUI(View contentView) {
        LOG.d("initUI()");

        // the center title at the start of the pattern is shown in bold
        String titleString = getString(R.string.health_center_details_center_title_pattern, healthCenter.getTitle());
        SpannableString spannableTitle = new SpannableString(titleString);
        // The bold span covers only the title's length from index 0. For example, with title
        // "Asthma" (6 characters), indices 0 to 5 are bold and the rest of the pattern stays
        // normal.
        spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, healthCenter.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView titleTextView = (TextView) contentView.findViewById(R.id.health_center_title);
        titleTextView.setText(spannableTitle);

        // The four section buttons share this listener, and onClick tells them apart by view id.
        contentView.findViewById(R.id.health_center_basics).setOnClickListener(this);
        contentView.findViewById(R.id.health_center_symptoms).setOnClickListener(this);
        contentView.findViewById(R.id.health_center_diagnosis).setOnClickListener(this);
        contentView.findViewById(R.id.health_center_treatment).setOnClickListener(this);
    }

    /**
     * Each section handler opens the details screen with its DetailsType, then sends its own
     * tracking event with the center title. The four handlers differ only in these two calls.
     */
    private void onBasicsClick() {
        LOG.d("onBasicsClick()");

        HealthCenterDetailsActivity.start(getActivity(), DetailsType.BASICS, healthCenter);

        Omniture.trackCenterBasicsAction(getActivity(), healthCenter.getTitle());
    }

    private void onSymptomsClick() {
        LOG.d("onSymptomsClick()");

        HealthCenterDetailsActivity.start(getActivity(), DetailsType.SYMPTOMS, healthCenter);

        Omniture.trackCenterSymptomsAction(getActivity(), healthCenter.getTitle());
    }

    private void onDiagnosisClick() {
        LOG.d("onDiagnosisClick()");

        HealthCenterDetailsActivity.start(getActivity(), DetailsType.DIAGNOSIS, healthCenter);

        Omniture.trackCenterDiagnosisAction(getActivity(), healthCenter.getTitle());
    }

    private void onTreatmentClick() {
        LOG.d("onTreatmentClick()");

        HealthCenterDetailsActivity.start(getActivity(), DetailsType.TREATMENT, healthCenter);

        Omniture.trackCenterTreatmentAction(getActivity(), healthCenter.getTitle());
    }
}

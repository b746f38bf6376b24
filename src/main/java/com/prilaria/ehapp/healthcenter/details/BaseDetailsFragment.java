/*
 * Shared base for the handset and tablet details fragments. It holds the health center and section
 * currently on screen and maps a DetailsType to that section's text, title string and header
 * drawable. Subclasses implement showDetails, store type and healthCenter there, and call these
 * helpers to fill their own views. The hosting activity reads the current section back through
 * getDetailsType.
 */
package com.prilaria.ehapp.healthcenter.details;

import android.text.TextUtils;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.R;

abstract public class BaseDetailsFragment extends BaseEHFragment {
    /**
     * Set by subclasses in showDetails and null until the first call; the tablet fragment only
     * ever keeps the center from its first call.
     */
    protected HealthCenter healthCenter;
    /**
     * Section now on screen, null before the first showDetails call, which lets the tablet
     * fragment treat its first call as a switch and never as a reselect.
     */
    protected DetailsType type;

    public DetailsType getDetailsType() {
        return type;
    }

    abstract public void showDetails(DetailsType type, HealthCenter healthCenter, boolean fromUser);

    /**
     * Takes the chosen section's text from the center and falls back to the basics text when it is
     * null or empty. For example, SYMPTOMS with an empty symptoms string returns the basics text,
     * and if basics is empty too the result is an empty string, so the method never returns null.
     */
    protected String getDetailsText(DetailsType type, HealthCenter healthCenter) {
        String text;
        switch (type) {
            case BASICS:
                text = healthCenter.getBasics();
                break;
            case SYMPTOMS:
                text = healthCenter.getSymptoms();
                break;
            case DIAGNOSIS:
                text = healthCenter.getDiagnosis();
                break;
            case TREATMENT:
                text = healthCenter.getTreatment();
                break;
            // Reached for NONE and type, which have no text of their own, so they also show the
            // basics text.
            default:
                Logger.LOG.e("getDetailsText(): unhandled details type - %s, return EMPTY text", type);
                text = healthCenter.getBasics();
                break;
        }

        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(healthCenter.getBasics())) {
                text = "";
            } else {
                text = healthCenter.getBasics();
            }
        }
        return text;
    }

    /**
     * Starts from the basics title, so NONE, type or any other unmatched value still yields a
     * valid string resource.
     */
    protected int getContentTitle(DetailsType type) {
        int titleRes = R.string.health_center_details_basics;
        switch (type) {
            case BASICS:
                break;
            case SYMPTOMS:
                titleRes = R.string.health_center_details_symptoms;
                break;
            case DIAGNOSIS:
                titleRes = R.string.health_center_details_diagnosis;
                break;
            case TREATMENT:
                titleRes = R.string.health_center_details_treatment;
                break;
            default:
                Logger.LOG.e("getContentTitle(): unhandled details type - %s, return BASICS title", type);
                break;
        }

        return titleRes;
    }

    /**
     * Same default-to-basics scheme as getContentTitle, here for the large drawable shown next to
     * the title.
     */
    protected int getTitleImageId(DetailsType type) {
        int imageId = R.drawable.health_center_basics_big;
        switch (type) {
            case BASICS:
                break;
            case SYMPTOMS:
                imageId = R.drawable.health_center_symptoms_big;
                break;
            case DIAGNOSIS:
                imageId = R.drawable.health_center_diagnosis_big;
                break;
            case TREATMENT:
                imageId = R.drawable.health_center_treament_big;
                break;
            default:
                Logger.LOG.e("getTitleImageId(): unhandled details type - %s, return BASICS image id", type);
                break;
        }

        return imageId;
    }
}

/*
 * Handset details screen that shows one section at a time, as a title with the section icon to its
 * left and the section text below. Views are bound in onActivityCreated and are only filled when
 * the hosting activity calls showDetails. The fragment has no controls of its own for switching
 * sections.
 */
package com.prilaria.ehapp.healthcenter.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

public class HandsetDetailsFragment extends BaseDetailsFragment {
    private static final String TAG = HandsetDetailsFragment.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    private TextView titleView;
    private TextView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        return inflater.inflate(R.layout.fragment_health_center_details_handset, container, false);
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
        this.type = type;
        this.healthCenter = healthCenter;

        titleView.setText(getContentTitle(type));
        // The drawable goes on the left side only; the zeros leave the top, right and bottom sides
        // empty.
        titleView.setCompoundDrawablesWithIntrinsicBounds(getTitleImageId(type), 0, 0, 0);
        contentView.setText(getDetailsText(type, healthCenter));
    }

    private void initUI(View view) {
        LOG.d("initUI()");
        titleView = (TextView) view.findViewById(R.id.health_center_details_title);
        contentView = (TextView) view.findViewById(R.id.health_center_details_content);
    }

}

/*
 * Opens the details screen the way a caller does, through HealthCenterDetailsActivity.start and
 * the intent that call leaves on the caller, then checks which section title and text appear. open
 * fills a center with a title, basics and symptoms but no treatment text, so TREATMENT exercises
 * the fallback to basics. The tablet test, under the sw600dp qualifier, checks the tab row: a
 * click on another tab moves the selection marker, and a click on the tab already selected
 * finishes the activity.
 */
package com.prilaria.ehapp.healthcenter.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.ehapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The details screen as a section button starts it. */
@RunWith(RobolectricTestRunner.class)
public class HealthCenterDetailsActivityTest {

    /**
     * start only records the intent on the caller's shadow, and getNextStartedActivity takes it,
     * so the second buildActivity runs the screen with the same extras the app would pass.
     */
    private static HealthCenterDetailsActivity open(DetailsType type) {
        HealthCenter center = new HealthCenter();
        center.setTitle("Asthma");
        center.setBasics("What asthma is.");
        center.setSymptoms("Wheezing and coughing.");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HealthCenterDetailsActivity.start(caller, type, center);
        return Robolectric.buildActivity(HealthCenterDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheChosenSectionAndFallsBackToBasics() {
        HealthCenterDetailsActivity symptoms = open(DetailsType.SYMPTOMS);
        // On a phone the action bar carries the section name; the tablet test below expects the
        // center's title there instead.
        assertEquals("Symptoms", symptoms.getSupportActionBar().getTitle());
        assertEquals("Wheezing and coughing.", ((TextView) symptoms.findViewById(R.id.health_center_details_content)).getText().toString());

        // a section the center has no text for shows the basics
        HealthCenterDetailsActivity treatment = open(DetailsType.TREATMENT);
        assertEquals("Treatment", ((TextView) treatment.findViewById(R.id.health_center_details_title)).getText().toString());
        assertEquals("What asthma is.", ((TextView) treatment.findViewById(R.id.health_center_details_content)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletTabsSwitchSectionsAndTheCurrentTabCloses() {
        HealthCenterDetailsActivity details = open(DetailsType.SYMPTOMS);
        assertEquals("Asthma", details.getSupportActionBar().getTitle());
        assertEquals("Asthma Health Center", ((TextView) details.findViewById(R.id.health_center_title)).getText().toString());
        // Only the selected tab's marker is VISIBLE, and the others are INVISIBLE rather than
        // GONE, so they still hold their place in the layout.
        assertEquals(View.VISIBLE, visibility(details, R.id.symptoms_selection));

        details.findViewById(R.id.health_center_diagnosis).performClick();
        assertEquals(View.INVISIBLE, visibility(details, R.id.symptoms_selection));
        assertEquals(View.VISIBLE, visibility(details, R.id.diagnosis_selection));
        // Switching to another tab must leave the activity running; only the second click on the
        // same tab, now the current one, finishes it.
        assertTrue(!details.isFinishing());

        details.findViewById(R.id.health_center_diagnosis).performClick();
        assertTrue(details.isFinishing());
    }
}

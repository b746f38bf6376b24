/*
 * Sections a center's details can show; the activity treats NONE as no valid selection and closes.
 */
package com.prilaria.ehapp.healthcenter.details;

public enum DetailsType {
    NONE, BASICS, SYMPTOMS,
    DIAGNOSIS, type, TREATMENT
}

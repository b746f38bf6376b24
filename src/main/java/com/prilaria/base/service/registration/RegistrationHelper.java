/*
 * Builds the registration request body from the app's property file, device and package
 * information, the service token and the form values.
 */
package com.prilaria.base.service.registration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.service.registration.dto.RegistrationRequest;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.encryption.md5.MD5Exception;
import com.prilaria.base.utils.encryption.md5.SecurityTokenUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;

public class RegistrationHelper {

    public static RegistrationRequest prepareRequest(Context context, String token,
            String email, String screenName, String password, UserManager.Gender gender, int age)
            throws MD5Exception {
        Logger.LOG.d("prepareRequest()");

        EHProperties props = EHApplication.getAppProperties(context);
        RegistrationRequest registrationRequest = new RegistrationRequest();
        registrationRequest.setAccountProviderType(
                props.getProperty("registration.account_provider"));
        registrationRequest.setAwardKey(props.getProperty("registration.award_key"));
        registrationRequest.setPromoCode(props.getProperty("registration.promo_code"));
        registrationRequest.setRequestHost(createRequestHost(context, props));
        registrationRequest.setToken(token);
        // The validation key is derived from the token set just above, so both refer to the same
        // token; this step can throw MD5Exception.
        registrationRequest.setValidationKey(
                SecurityTokenUtils.getTokenValidationKey(context, token));
        registrationRequest.setVendorKey(
                props.getProperty("registration.vendor_key"));
        registrationRequest.setVendorName(
                props.getProperty("registration.vendor_name"));

        // Integer.parseInt throws NumberFormatException if the product id property is missing or
        // not a whole number, which aborts building the request.
        String productId = props.getProperty("application.product_id");
        registrationRequest.setProductId(Integer.parseInt(productId));

        registrationRequest.setUser(email, screenName, password, gender, age);
        return registrationRequest;
    }

    /**
     * Produces a line of the form "Android release | manufacturer model | app name
     * versionName.versionCode". If the package lookup fails, the version part is empty, leaving a
     * trailing space.
     */
    private static String createRequestHost(Context context, EHProperties props) {
        String appVersion;
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Joins the version name and the integer version code with a dot.
            appVersion = pInfo.versionName + "." + pInfo.versionCode;
        } catch (Exception e) {
            Logger.LOG.e(e, "getAppVersion(): Failed to get application version");
            appVersion = "";
        }
        return String.format("Android %s | %s %s | %s %s",
                Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL,
                props.getProperty("application.name"), appVersion);
    }
}

/*
 * Gson request body for registration: each field maps to a PascalCase JSON key through
 * @SerializedName, and callers fill it through setters, with setUser building the nested user
 * object from plain arguments.
 */
package com.prilaria.base.service.registration.dto;

import com.prilaria.base.user.UserManager;
import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {
    @SerializedName("AccountProviderType")
    private String accountProviderType;
    @SerializedName("AwardKey")
    private String awardKey;
    /**
     * Primitive, so it serializes as 0 when setProductId is never called.
     */
    @SerializedName("ProductId")
    private int productId;
    @SerializedName("PromoCode")
    private String promoCode;
    @SerializedName("RequestHost")
    private String requestHost;
    /**
     * Starts false, and no setter in this class changes it.
     */
    @SerializedName("SendConfirmationEmail")
    private boolean sendConfirmationEmail = false;
    @SerializedName("Token")
    private String token;
    @SerializedName("User")
    private User user;
    @SerializedName("ValidationKey")
    private String validationKey;
    @SerializedName("VendorKey")
    private String vendorKey;
    @SerializedName("VendorName")
    private String vendorName;

    public void setAccountProviderType(String accountProviderType) {
        this.accountProviderType = accountProviderType;
    }

    public void setAwardKey(String awardKey) {
        this.awardKey = awardKey;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setRequestHost(String requestHost) {
        this.requestHost = requestHost;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setValidationKey(String validationKey) {
        this.validationKey = validationKey;
    }

    public void setVendorKey(String vendorKey) {
        this.vendorKey = vendorKey;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Each call replaces any earlier User with a fresh one, so the last call wins.
     */
    public void setUser(String email, String displayName, String password, UserManager.Gender gender, int age) {
        this.user = new User();
        this.user.emailAddress = email;
        this.user.screenName = displayName;
        this.user.password = password;
        // Gender is sent as an int: FEMALE becomes 0 and every other value becomes 1, null
        // included because the test uses ==; for example MALE gives 1.
        this.user.gender = (gender == UserManager.Gender.FEMALE) ? 0 : 1;
        this.user.age = age;
    }

    /**
     * Nested JSON object under "User". It is private and built only by setUser, so callers cannot
     * set its fields directly.
     */
    private static class User {
        @SerializedName("Age")
        private int age;
        @SerializedName("EmailAddress")
        private String emailAddress;
        @SerializedName("Gender")
        private int gender;
        @SerializedName("Password")
        private String password;
        @SerializedName("ScreenName")
        private String screenName;
    }
}

/*
 * Request body for the login call, serialized by Gson into JSON with the keys ProductId, Email and
 * Password.
 */
package com.prilaria.base.service.login.dto;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("ProductId")
    private int productId;

    @SerializedName("Email")
    private String email;

    @SerializedName("Password")
    private String password;

    public LoginRequest(int productId, String email, String password) {
        this.productId = productId;
        this.email = email;
        this.password = password;
    }

}

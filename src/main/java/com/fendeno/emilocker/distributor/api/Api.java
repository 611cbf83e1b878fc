/*
 * Declares the requests that Retrofit builds. Each argument becomes a form field named by @Field,
 * sent in parameter order. Each reply is parsed into the model class in its Call type. Every call
 * after login sends dis_id with login_token. add_key_retailer and register_distributor share
 * RegisterDistributorModel, whose code is a string, while the others read code as an int.
 */
package com.fendeno.emilocker.distributor.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The distributor API: every call is a form-encoded POST to the path named after the method.
 */
public interface Api {
    /**
     * Field values are URL-encoded, so an @ in the email is sent as %40 in a body shaped like
     * email=...&password=....
     */
    @FormUrlEncoded
    @POST("login_distributor")
    Call<LoginDistributorModel> login_distributor(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("distributor_active")
    Call<LoginDistributorModel> distributor_active(@Field("dis_id") int disId, @Field("login_token") String loginToken);

    @FormUrlEncoded
    @POST("distributor_key")
    Call<DistributorKeyModel> distributor_key(@Field("dis_id") int disId, @Field("login_token") String loginToken);

    @FormUrlEncoded
    @POST("check_retailer")
    Call<InformationRetailerModel> check_retailer(@Field("dis_id") int disId, @Field("login_token") String loginToken,
                                                  @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("add_key_retailer")
    Call<RegisterDistributorModel> add_key_retailer(@Field("dis_id") int disId, @Field("login_token") String loginToken,
                                                    @Field("mobile") String mobile, @Field("retailer_id") String retailerId,
                                                    @Field("license_count") String licenseCount);

    @FormUrlEncoded
    @POST("register_distributor")
    Call<RegisterDistributorModel> register_distributor(@Field("first_name") String firstName, @Field("last_name") String lastName,
                                                        @Field("mobile") String mobile, @Field("email") String email,
                                                        @Field("address") String address, @Field("password") String password);
}

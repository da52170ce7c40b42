package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.modules.attendance.models.FaceCompareResponseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * Face++ (FaceService's base URL).
 */
interface FaceAPI {
    /**
     * Compares the registered face (face_token1 in params, with api_key and api_secret) with the
     * face in the uploaded image (image_file2).
     */
    @Multipart
    @POST("/facepp/v3/compare")
    fun compareFace(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part imageFile: MultipartBody.Part
    ): Call<FaceCompareResponseModel>
}

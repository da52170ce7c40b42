package com.renradex.sg.employee.helpers.data;

import com.renradex.sg.employee.modules.attendance.models.FaceAuthenticationSettingsModel;
import com.renradex.sg.employee.modules.base.models.CompanySummaryModel;
import com.renradex.sg.employee.modules.base.models.UserCompanyModel;
import com.renradex.sg.employee.modules.base.models.UserSummaryModel;
import com.renradex.sg.employee.services.base.AppService;
import com.renradex.sg.employee.services.helpers.ApiResponseHandler;
import com.renradex.sg.employee.services.models.ListResponseModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The signed-in user's profile: the session LoginViewModel stores in SharedPreferenceManager, the user's companies
 * and summary, and the settings loaded after login.
 */
public class ProfileManager {
    public static final ProfileManager instance = new ProfileManager();

    private List<UserCompanyModel> companies = new ArrayList<>();
    private int currentCompanyIndex = 0;
    private UserSummaryModel userSummary;
    private FaceAuthenticationSettingsModel faceAuthenticationSettings;
    private String nodefluxAuthorizationKey = "";
    private String nodefluxTimestamp = "";

    public static ProfileManager getInstance() {
        return instance;
    }

    private static String pref(String key) {
        return SharedPreferenceManager.instance.getString(key);
    }

    public String getUsername() { return pref("username"); }

    public String getPassword() { return pref("password"); }

    public String getAccessToken() { return pref("accessToken"); }

    public String getTokenType() { return pref("accessTokenType"); }

    public String getUserId() { return pref("userId"); }

    public String getEmployeeId() { return pref("employeeId"); }

    public String getCompanyId() { return pref("companyId"); }

    public boolean getNotFirstRun() { return SharedPreferenceManager.instance.getBoolean("notFirstRun"); }

    /**
     * Keeps the user's companies; resetIndex makes the signed-in company (or the first) current again.
     */
    public void saveCompanies(List<UserCompanyModel> items, Boolean resetIndex) {
        companies = items != null ? items : new ArrayList<>();
        if (resetIndex || currentCompanyIndex >= companies.size()) {
            currentCompanyIndex = 0;
            for (int i = 0; i < companies.size(); i++) {
                Integer id = companies.get(i).getCompanyId();
                if (id != null && id.toString().equals(getCompanyId())) currentCompanyIndex = i;
            }
        }
    }

    public UserCompanyModel getCurrentCompany() {
        return currentCompanyIndex < companies.size() ? companies.get(currentCompanyIndex) : null;
    }

    public boolean isCompanyCountry(CompanyCountry country) {
        UserCompanyModel company = getCurrentCompany();
        return company != null && country.getCode().equalsIgnoreCase(company.getCountryCode());
    }

    public UserSummaryModel getUserSummary() { return userSummary; }

    /**
     * Fetches the user's summary in the current company, keeps it and hands it to the callback (null when missing).
     */
    public void getUserSummary(Function1<UserSummaryModel, Unit> callback) {
        AppService.INSTANCE.getBaseUrl(url -> {
            AppService.INSTANCE.getUserAPI().getCompanyUserSummary(getUserId(), getCompanyId())
                    .enqueue(new ApiResponseHandler<ListResponseModel<CompanySummaryModel>>("", true) {
                        @Override
                        public void onResponseOK(ListResponseModel<CompanySummaryModel> responseModel) {
                            userSummary = null;
                            if (responseModel.getItems() != null) {
                                for (CompanySummaryModel item : responseModel.getItems()) {
                                    Integer id = item.getCompanyId();
                                    if (id != null && id.toString().equals(getCompanyId())) userSummary = item.getSummary();
                                }
                            }
                            callback.invoke(userSummary);
                        }
                    });
            return Unit.INSTANCE;
        });
    }

    public FaceAuthenticationSettingsModel getFaceAuthenticationSettings() { return faceAuthenticationSettings; }

    public void setFaceAuthenticationSettings(FaceAuthenticationSettingsModel settings) { faceAuthenticationSettings = settings; }

    public String getNodefluxAuthorizationKey() { return nodefluxAuthorizationKey; }

    public void setNodefluxAuthorizationKey(String key) { nodefluxAuthorizationKey = key; }

    public String getNodefluxTimestamp() { return nodefluxTimestamp; }

    public void setNodefluxTimestamp(String timestamp) { nodefluxTimestamp = timestamp; }

    /**
     * Who sent a report: the session's user, employee and company with the device.
     */
    public Map<String, String> getOtherInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("username", getUsername());
        info.put("user_id", getUserId());
        info.put("employee_id", getEmployeeId());
        info.put("company_id", getCompanyId());
        info.put("device_model", AppInfo.getInstance().getDeviceModel());
        info.put("os_version", AppInfo.getInstance().getOSVersion());
        info.put("app_version", AppInfo.getInstance().getAppVersion());
        return info;
    }

    public String getLoginInfo() {
        return getOtherInfo().toString();
    }
}

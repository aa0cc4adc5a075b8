/*
 * Sets up the app's shared services from a singleton configured through chained setters. init
 * first requires a project id and passes it to the API config. It then builds the file logger,
 * installs crash reporting outside debug mode, initializes the gateway and adds a DNS-fallback
 * HTTP interceptor. Old log and crash files are deleted in the background on the primary thread
 * pool. Third-party services start from init either at once or, when privacy agreement is
 * required, only if a stored consent flag is set; otherwise startServices must be called after
 * consent.
 */
package com.pelnemex.common.business;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pelnemex.common.PreferenceUtil;
import com.pelnemex.common.StringUtils;
import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.common.business.api.ApiClient;
import com.pelnemex.data.cipher.GatewayApi;
import com.zhy.http.okhttp.HttpManager;
import com.zhy.http.okhttp.interceptor.DnsFallbackInterceptor;
import com.pelnemex.common.business.builder.BuilderConfig;
import com.pelnemex.common.business.builder.LogConfigBuilder;
import com.pelnemex.common.business.crasherror.CrashReporter;
import com.pelnemex.common.business.flyer.FlyerCallback;
import com.pelnemex.common.business.flyer.FlyerManager;
import com.pelnemex.common.business.utils.AppStorageUtil;
import com.pelnemex.common.date.DateUtils;
import com.pelnemex.common.logger.FilePrinter;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.storage.StoragePaths;
import com.pelnemex.support.SupportManager;
import com.pelnemex.wxbehavior.WxBehavior;

import java.io.File;
import java.io.IOException;

/**
 * 在Application onCreate方法里要调用以下几步：
 * 1）设置Application和proId后初始化log记录等操作：BusinessApplication.init
 * 2）设置飞诺参数：BusinessApplication.setFlyerCallbacks
 * 3）同意隐私协议后启动三方服务：BusinessApplication.getInstance().startServices()
 */
public class BusinessApplication {
    /**
     * Static so getContext and getApplication work without the instance; both return null until
     * setApplication runs.
     */
    private static Application application;
    private static Context appContext;
    private String tag = "CommonBusinessApplication";
    private LogConfigBuilder config;
    private FlyerCallback callback;
    private BuilderConfig flyerConfig;
    private String proId;
     /**
      * Suffix of the consent preference key; the package name is put in front of it.
      */
     private final String key_pri = "agree_privacy_key";//隐私协议
    //是否启用crash log
    private boolean crashLogEnabled = true;
    /**
     * When false, init starts services at once; when true, init starts them only if consent was
     * stored on an earlier run.
     */
    private boolean needPrivacyAgreement = false;

    public BusinessApplication setApplication(Application app) {
        // Must run before init, because logging, gateway setup and the consent lookup all go
        // through getContext.
        BusinessApplication.appContext = app.getApplicationContext();
        application = app;
        return this;
    }

    public BusinessApplication init(){
        // Called outside the try, so a missing proId throws out of init. Failures in the later
        // steps are only logged, and init still returns this.
        checkProId();

        try {
            //init api client
            initApiProId();

            initSteps();

        }catch (Exception ex){
            Logger.errorWithThrowable(ex,tag+" initModel ex");
        }
        return this;
    }

    /**
     *
     * 初始化api的project id
     */
    private void initApiProId(){
        ApiClient.getAppConfig().setProId(proId);
    }

    /**
     * 检查project id，进行强校验！！
     */
    private void checkProId(){

        if(TextUtils.isEmpty(proId)){
            throw new RuntimeException("未设置proId，请调用CommonBusinessApplication.setProId(proId)接口，进行设置");
        }

    }

    /**
     * initLogger runs first so that debug lines from the later steps, such as the gateway result,
     * reach the file printer.
     */
    private void initSteps(){
        //create log dir
        initLogger();

        initCrashLog();

        //some gateway init(is gateway or not and so on)
        initGatewayModel();

        //init http interceptor
        initOkHttpInterceptor();

        if (needPrivacyAgreement) {
            // Reads the flag that startServices writes; the default of false means a first launch
            // starts no services until consent.
            if (PreferenceUtil.getBoolean(getContext(), getContext().getPackageName() + key_pri, false)) {
                startServices();
            }
        } else {
            startServices();
        }

    }

    private void initGatewayModel() {

        String value = String.valueOf(GatewayApi.INSTANCE.init(getContext()));

        Logger.debug("initGatewayModel result = "+value);

    }

    private void initCrashLog() {

        // Runs only in release mode with crashLogEnabled set; in debug mode no crash reporter is
        // installed.
        if(!ApiClient.getAppConfig().isDebugMode() && crashLogEnabled) {

            CrashReporter cr = CrashReporter.getInstance();
            cr.setApiKey(ApiClient.getAppConfig().getApiKey());
            cr.setBuildDate(ApiClient.getAppConfig().getBuildDate());
            String crashPath = AppStorageUtil.logDir + "/crash_log.txt";

            //remove crash log older than 7 days
            scheduleFileClean(crashPath,604800000L);

            cr.install(getContext(), crashPath);
        }
    }

    private void initLogger() {

        // The dated default file is always created, even when a configured path replaces it below.
        String logPath = createRunningLogFile();
        boolean showLog = ApiClient.getAppConfig().isDebugMode();

        if(config != null){

            String tag = "pelnemex";
            if(!TextUtils.isEmpty(config.getTag())){
                tag = config.getTag();
            }

            if(!TextUtils.isEmpty(config.getLogPath())){
                logPath = config.getLogPath();
            }

            // With a config present, logcat output follows the config flag instead of debug mode.
            showLog = config.isLogcatEnabled();

            Logger.withTag(tag).addPrinter(new FilePrinter(logPath,showLog,true));

        }else{
            Logger.withTag("pelnemex").addPrinter(new FilePrinter(logPath,showLog,true));
        }

        Logger.debug("logPath:"+logPath);

        Logger.debug("versionName=" + ApiClient.getVersionInfo().getVersionName()
                + ", versionCode=" + ApiClient.getVersionInfo().getVersionCode()
                 + ", buildDate="+ ApiClient.getAppConfig().getBuildDate());

        Logger.debug(StoragePaths.getStorageInfo(getContext()));
    }

    private void initOkHttpInterceptor() {
        boolean debug = false;
        // All three interceptor flags are on only when the feature config is enabled and the
        // package name contains one of the two listed names. containsAny is a substring test, so
        // longer package names that include one of them also count.
        if(ApiClient.getFeatureConfig().isEnabled()
                && StringUtils.containsAny(getContext().getPackageName(),new String[]{"com.pelnemex.mirror","com.pelnemex.letsview"})){
            debug = true;
        }

        HttpManager.getDefaultInstance().addInterceptor2(new DnsFallbackInterceptor(debug,debug,debug));

    }

    private String createRunningLogFile() {

        final String fileNameFormat = "running_log.txt";
        //1 remove log dirs older than 4 days
        scheduleFileClean(AppStorageUtil.logDir,345600000L);

        //2 get current date
        String date = DateUtils.todayDate();

        // One directory per day, named by DateUtils.todayDate(), holds that day's running_log.txt.
        String logDir = AppStorageUtil.logDir +File.separator+date;

        AppStorageUtil.createDir(logDir);


        String filePath = logDir +File.separator + fileNameFormat;

        //3 create this file

        File fileMisc = new File(filePath);
        if (!fileMisc.exists()) {
            try {
                // A failed create is only printed; the path is still returned and used by the file
                // printer.
                fileMisc.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }

    private void scheduleFileClean(final String targetPath,final long expiredTime){
        // Deletion runs on the five-thread primary pool, so init does not wait for it.
        ThreadPoolManager.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                cleanFile(targetPath, expiredTime);
            }
        });
    }

    private static void cleanFile(String targetPath,long expiredTime){
        AppStorageUtil.deletePathOlderThan(targetPath, expiredTime);
    }

    private static class InstanceHolder{
        /**
         * Built on the first getInstance call; class initialization happens once.
         */
        private static final BusinessApplication instance = new BusinessApplication();
    }

    public static BusinessApplication getInstance(){
        return InstanceHolder.instance;
    }

    /**
     *  配置log参数
     * @param config
     */
    public BusinessApplication setConfig(LogConfigBuilder config){
        this.config = config;
        return this;
    }

    /**
     *  配置project ID
     * @param proId
     */
    public BusinessApplication setProId(String proId){
        this.proId = proId;
        return this;
    }

    public static Context getContext(){
        return appContext;
    }

    public BusinessApplication setFlyerCallbacks(BuilderConfig flyerConfig,FlyerCallback callback){
        this.flyerConfig = flyerConfig;
        this.callback = callback;
        return this;
    }

    private void initSupport() {
        String product = proId;
        // The project id is also passed as the support product name.
        SupportManager.getInstance().init(application).setProduct(product);
    }


    public static Application getApplication(){
        return application;
    }

    /**
     * 保存gateway配置，key和value都不为空时才保存
     * @param key
     * @param value
     */
    public BusinessApplication putGatewayValue(String key, String value) {

        // A null or empty key or value is ignored and nothing is stored.
        if(!TextUtils.isEmpty(key)
                    && !TextUtils.isEmpty(value)){
            GatewayApi.INSTANCE.init(getContext(), key, value);
        }

        return this;
    }

    public BusinessApplication setNeedPrivacyAgreement(boolean needPrivacyAgreement) {
        this.needPrivacyAgreement = needPrivacyAgreement;

        return this;
    }



    /**
     * Per-instance and in memory, so it starts false in each process; the stored preference is
     * what carries consent across launches.
     */
    private boolean servicesStarted;

    /**
     * 用户同意协议后启动三方服务
     */
    public void startServices() {
        // The flag is saved first, so with needPrivacyAgreement set, later launches start services
        // from init. The services start once: init and the app's consent path both call this.
        if (servicesStarted) {
            return;
        }
        servicesStarted = true;
        PreferenceUtil.putBoolean(getContext(), getContext().getPackageName() + key_pri, true);
        initSupport();
        // The flyer channel is the API key taken from the app config.
        FlyerManager.getInstance().setApplication(application)
                .setChannel(ApiClient.getAppConfig().getApiKey())
                .configure(flyerConfig, callback)
                .start();

        // Like initSupport, this uses the proId set earlier; init is the step that requires it to
        // be set.
        WxBehavior.getInstance().initWithProject(getApplication(), proId);
    }
}

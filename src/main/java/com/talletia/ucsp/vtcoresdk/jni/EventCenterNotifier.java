/*
 * Turns incoming status events for login, SIP registration, calls, conferences and media
 * statistics into calls on registered Java listeners. Each static on... method logs its arguments,
 * usually to both Log.d and LoggerNative.info, then hands performListener the matching nested
 * interface class, that interface's method-name constant and the arguments, and performListener
 * forwards them to one shared DLListenerManager. Code that wants an event registers an object
 * under the nested interface with addListener and detaches it with removeListener. Every event
 * method's parameters match, in number and order, the single callback its interface declares.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import android.util.Log;

import com.talletia.ucsp.framework.foundation.DLListenerManager;

/**
 * All members are static, so no instance is ever needed and a registration made anywhere reaches
 * the matching event method.
 */
public class EventCenterNotifier {
    /**
     * Used as the Log.d tag and also prefixed onto the LoggerNative.info text, which has no
     * separate tag argument.
     */
    private static final String TAG = "[EventCenterNotifier] ";

    // --------------------------------定义回调接口ILoginResultListener方法------------------------------
    public static void onLoginResult(int result_) {

        // Both logs are written before any listener runs, so the result is recorded whatever the
        // listeners then do.
        Log.d(TAG, " JAVA onLoginResult  result_=" + result_);
        LoggerNative.info(TAG + " JAVA onLoginResult  result_=" + result_);
        // result_ is boxed into an Integer inside the varargs array; the manager receives the
        // interface class, the name "onLoginResult" and that one element.
        performListener(ILoginResultListener.class, ILoginResultListener.onLoginResultString, result_);
    }

    // --------------------------------定义回调接口ILogOutResultListener方法------------------------------
    public static void onLogOutResult() {

        // Unlike the login path nothing is logged here, and an empty varargs array is passed,
        // matching the callback's empty parameter list.
        performListener(ILogOutResultListener.class, ILogOutResultListener.onLogOutResultString);
    }

    // --------------------------------定义回调接口ISipRegisterStatusListener方法------------------------------
    public static void onSipRegisterStatus(int status_, String number_) {

        // A null number_ prints as "null" in both log lines, since string concatenation converts
        // it.
        Log.d(TAG, " JAVA onSipRegisterStatus  status_=" + status_ + "  number=" + number_);
        LoggerNative.info(TAG + " JAVA onSipRegisterStatus  status_=" + status_ + "  number=" + number_);
        // status_ goes first and number_ second, the order of
        // ISipRegisterStatusListener.onSipRegisterStatus(int, String).
        performListener(ISipRegisterStatusListener.class, ISipRegisterStatusListener.onSipRegisterStatusString, status_,
                number_);
    }

    // --------------------------------定义回调接口ICallStatusListener方法------------------------------
    public static void onCallStatus(int status_, int type_, String number_) {

        // The log lists status, type and number in the same order they are dispatched.
        Log.d(TAG, " JAVA onCallStatus  status_=" + status_ + "  type=" + type_ + "  number=" + number_);
        LoggerNative.info(TAG + " JAVA onCallStatus  status_=" + status_ + "  type=" + type_ + "  number=" + number_);
        // Three values in the order status_, type_, number_; swapping the two ints here without
        // changing ICallStatusListener would hand listeners the type as the status.
        performListener(ICallStatusListener.class, ICallStatusListener.onCallStatusString, status_, type_, number_);
    }

    // --------------------------------定义回调接口IVideoCapChangedListener方法------------------------------
    public static void onVideoCapChanged(int cap_) {

        Log.d(TAG, " JAVA onVideoCapChanged  cap_=" + cap_);
        LoggerNative.info(TAG + " JAVA onVideoCapChanged  cap_=" + cap_);
        // The capability value is forwarded as the raw int received.
        performListener(IVideoCapChangedListener.class, IVideoCapChangedListener.onVideoCapChangedString, cap_);
    }

    // --------------------------------定义回调接口IIncomingCallListener方法-------------------------
    public static void onIncomingCall(int type_, String remoteNumber_) {

        // The remote number is logged as given, including null.
        Log.d(TAG, " JAVA onIncomingCall  type_=" + type_ + "  remoteNumber_=" + remoteNumber_);
        LoggerNative.info(TAG + " JAVA onIncomingCall  type_=" + type_ + "  remoteNumber_=" + remoteNumber_);
        // type_ precedes remoteNumber_, matching IIncomingCallListener.onIncomingCall(int,
        // String).
        performListener(IIncomingCallListener.class, IIncomingCallListener.onIncomingCallString, type_, remoteNumber_);
    }

    // --------------------------------定义回调接口IQueryChairStatusListener方法-------------------------
    public static void onQueryChairStatus(int isChair) {

        Log.d(TAG, " JAVA onQueryChairStatus  isChair=" + isChair);
        LoggerNative.info(TAG + " JAVA onQueryChairStatus  isChair=" + isChair);
        // isChair arrives as an int rather than a boolean and is passed on unchanged, so each
        // listener decides how to read the value.
        performListener(IQueryChairStatusListener.class, IQueryChairStatusListener.onQueryChairStatusString, isChair);
    }

    // --------------------------------定义回调接口IQueryConfLockedListener方法-------------------------
    public static void onQueryConfLocked(int isLocked) {

        Log.d(TAG, " JAVA onQueryConfLocked  isLocked=" + isLocked);
        LoggerNative.info(TAG + " JAVA onQueryConfLocked  isLocked=" + isLocked);
        // isLocked is likewise an int flag forwarded as received.
        performListener(IQueryConfLockedListener.class, IQueryConfLockedListener.onQueryConfLockedString, isLocked);
    }

    // --------------------------------定义回调接口IChangeChairResultListener方法-------------------------
    public static void onChangeChairResult(int result) {

        Log.d(TAG, " JAVA onChangeChairResult  result=" + result);
        LoggerNative.info(TAG + " JAVA onChangeChairResult  result=" + result);
        // Chair change, chair application and screen mode results all follow this single-int
        // pattern: log to both sinks, then dispatch the code untouched.
        performListener(IChangeChairResultListener.class, IChangeChairResultListener.onChangeChairResultString, result);
    }

    // --------------------------------定义回调接口IApplyChairResultListener方法-------------------------
    public static void onApplyChairResult(int result) {

        Log.d(TAG, " JAVA onApplyChairResult  result=" + result);
        LoggerNative.info(TAG + " JAVA onApplyChairResult  result=" + result);
        // Same pattern as onChangeChairResult, under a separate interface, so a listener must
        // register for each one it wants.
        performListener(IApplyChairResultListener.class, IApplyChairResultListener.onApplyChairResultString, result);
    }

    // --------------------------------定义回调接口IScreenModeResultListener方法-------------------------
    public static void onScreenModeResult(int result) {

        Log.d(TAG, " JAVA onScreenModeResult  result=" + result);
        LoggerNative.info(TAG + " JAVA onScreenModeResult  result=" + result);
        // The result code reaches IScreenModeResultListener implementations exactly as received.
        performListener(IScreenModeResultListener.class, IScreenModeResultListener.onScreenModeResultString, result);
    }

    // --------------------------------定义回调接口IInviteResultListener方法------------------------------
    public static void onInviteResult(int result_, String pszName_) {

        Log.d(TAG, " JAVA onInviteResult  result_=" + result_ + "  pszName_=" + pszName_);
        LoggerNative.info(TAG + " JAVA onInviteResult  result_=" + result_ + "  pszName_=" + pszName_);
        // pszName_ is forwarded as given; a null name reaches listeners as a null element of the
        // argument array.
        performListener(IInviteResultListener.class, IInviteResultListener.onInviteResultString, result_, pszName_);
    }

    // --------------------------------定义回调接口IMainVideoInfoListener方法-------------------------
    public static void onMainVideoInfo(int callrate_, String protyperecv_, String protypesend_, int recvBandwidth_,
            int sendBandwidth_, int recvEncodeBandwidth_, int sendEncodeBandwidth_, int recvRate_, int sendRate_,
            int recvFrameRate_, int sendFrameRate_, String recvFormate_, String sendFormate_, int recvNetLostPktRatio_,
            int sendNetLostPktRatio_, int recvRealLostPktRatio_, int sendRealLostPktRatio_, int recvLostPktNum_,
            int sendLostPktNum_) {

        // Only Log.d records these statistics; unlike the single-value events nothing is sent to
        // LoggerNative.info.
        Log.d(TAG, " JAVA 11ReportStatistic callrate_=" + callrate_ + "protyperecv_=" + protyperecv_ + "protypesend_="
                + protypesend_ + "  recvBandwidth_=" + recvBandwidth_ + "  sendBandwidth_=" + sendBandwidth_
                + "  recvEncodeBandwidth_=" + recvEncodeBandwidth_ + "  sendEncodeBandwidth_=" + sendEncodeBandwidth_
                + "  recvRate_=" + recvRate_ + "  sendRate_=" + sendRate_ + "  recvFrameRate_=" + recvFrameRate_
                + "  sendFrameRate_=" + sendFrameRate_ + "  recvFormate_=" + recvFormate_ + "  sendFormate_="
                + sendFormate_ + "  recvNetLostPktRatio_=" + recvNetLostPktRatio_ + "  sendNetLostPktRatio_="
                + sendNetLostPktRatio_ + "  recvRealLostPktRatio_=" + recvRealLostPktRatio_
                + "  sendRealLostPktRatio_=" + sendRealLostPktRatio_ + "  recvLostPktNum_=" + recvLostPktNum_
                + "  sendLostPktNum_=" + sendLostPktNum_);
        // Nineteen values in the exact order of IMainVideoInfoListener.onMainVideoInfo; the ints
        // are boxed while the protocol and format strings pass through as they are.
        performListener(IMainVideoInfoListener.class, IMainVideoInfoListener.onMainVideoInfoString, callrate_,
                protyperecv_, protypesend_, recvBandwidth_, sendBandwidth_, recvEncodeBandwidth_,
                sendEncodeBandwidth_, recvRate_, sendRate_, recvFrameRate_, sendFrameRate_, recvFormate_, sendFormate_,
                recvNetLostPktRatio_, sendNetLostPktRatio_, recvRealLostPktRatio_, sendRealLostPktRatio_,
                recvLostPktNum_, sendLostPktNum_);
    }

    // --------------------------------定义回调接口ISecondVideoInfoListener方法------------------------------
    public static void onSecondVideoInfo(String protyperecv_, String protypesend_, int recvBandwidth_,
            int sendBandwidth_, int recvEncodeBandwidth_, int sendEncodeBandwidth_, int recvRate_, int sendRate_,
            int recvFrameRate_, int sendFrameRate_, String recvFormate_, String sendFormate_, int recvNetLostPktRatio_,
            int sendNetLostPktRatio_, int recvRealLostPktRatio_, int sendRealLostPktRatio_, int recvLostPktNum_,
            int sendLostPktNum_) {

        // The same fields as the main video report minus callrate_, again logged to Log.d only.
        Log.d(TAG, " JAVA 11ReportStatistic onSecondVideoInfo  protyperecv_=" + protyperecv_ + "protypesend_="
                + protypesend_ + "  recvBandwidth_=" + recvBandwidth_ + "  sendBandwidth_=" + sendBandwidth_
                + "  recvEncodeBandwidth_=" + recvEncodeBandwidth_ + "  sendEncodeBandwidth_=" + sendEncodeBandwidth_
                + "  recvRate_=" + recvRate_ + "  sendRate_=" + sendRate_ + "  recvFrameRate_=" + recvFrameRate_
                + "  sendFrameRate_=" + sendFrameRate_ + "  recvFormate_=" + recvFormate_ + "  sendFormate_="
                + sendFormate_ + "  recvNetLostPktRatio_=" + recvNetLostPktRatio_ + "  sendNetLostPktRatio_="
                + sendNetLostPktRatio_ + "  recvRealLostPktRatio_=" + recvRealLostPktRatio_
                + "  sendRealLostPktRatio_=" + sendRealLostPktRatio_ + "  recvLostPktNum_=" + recvLostPktNum_
                + "  sendLostPktNum_=" + sendLostPktNum_);

        // Eighteen values starting with protyperecv_, where the main video list starts with
        // callrate_, so the two lists differ by one leading slot when fields are added.
        performListener(ISecondVideoInfoListener.class, ISecondVideoInfoListener.onSecondVideoInfoString,
                protyperecv_, protypesend_, recvBandwidth_, sendBandwidth_, recvEncodeBandwidth_,
                sendEncodeBandwidth_, recvRate_, sendRate_, recvFrameRate_, sendFrameRate_, recvFormate_,
                sendFormate_, recvNetLostPktRatio_, sendNetLostPktRatio_, recvRealLostPktRatio_, sendRealLostPktRatio_,
                recvLostPktNum_, sendLostPktNum_);
    }

    // --------------------------------定义回调接口AudioInfo方法------------------------------
    public static void onAudioInfo(int recvBandwidth_, int sendBandwidth_, String recvFormate_, String sendFormate_,
            int recvNetLostPktRatio_, int sendNetLostPktRatio_, int recvRealLostPktRatio_, int sendRealLostPktRatio_,
            int recvLostPktNum_, int sendLostPktNum_) {

        // The audio report carries only bandwidth, format and packet-loss fields, ten values in
        // all, and skips LoggerNative like the video reports.
        Log.d(TAG, " JAVA 11ReportStatistic onAudioInfo  recvBandwidth_=" + recvBandwidth_ + "  sendBandwidth_="
                + sendBandwidth_ + "  recvFormate_=" + recvFormate_ + "  sendFormate_=" + sendFormate_
                + "  recvNetLostPktRatio_=" + recvNetLostPktRatio_ + "  sendNetLostPktRatio_="
                + sendNetLostPktRatio_ + "  recvRealLostPktRatio_=" + recvRealLostPktRatio_
                + "  sendRealLostPktRatio_=" + sendRealLostPktRatio_ + "  recvLostPktNum_=" + recvLostPktNum_
                + "  sendLostPktNum_=" + sendLostPktNum_);
        // Order matches IAudioInfoListener.onAudioInfo: the two bandwidth ints, the two format
        // strings, then the six loss figures.
        performListener(IAudioInfoListener.class, IAudioInfoListener.onAudioInfoString, recvBandwidth_, sendBandwidth_,
                recvFormate_, sendFormate_, recvNetLostPktRatio_, sendNetLostPktRatio_, recvRealLostPktRatio_,
                sendRealLostPktRatio_, recvLostPktNum_, sendLostPktNum_);
    }

    // --------------------------------定义回调接口SecondaryVideoStatus方法-------------------------
    public static void onSecondaryVideoStatus(int status_) {

        // No logging at all before dispatch, as in onLogOutResult.
        performListener(ISecondaryVideoStatusListener.class, ISecondaryVideoStatusListener.onSecondaryVideoStatusString,
                status_);
    }

    // --------------------------------定义回调接口IOrderConfListListener方法------------------------------------
    public static void onOrderConfList(int size) {

        // Only the count is logged and forwarded; no list contents travel with this event.
        Log.d(TAG, " JAVA onOrderConfList  size=" + size);
        LoggerNative.info(TAG + " JAVA onOrderConfList  size=" + size);
        performListener(IOrderConfListListener.class, IOrderConfListListener.onOrderConfListString, size);
    }

    // --------------------------------定义回调接口IAvChangeResultListener方法-------------------------
    public static void onAvChangeResult(int result) {

        Log.d(TAG, " JAVA onAvChangeResult  result=" + result);
        LoggerNative.info(TAG + " JAVA onAvChangeResult  result=" + result);
        // The result code is dispatched unchanged to IAvChangeResultListener implementations.
        performListener(IAvChangeResultListener.class, IAvChangeResultListener.onAvChangeResultString, result);
    }

    // --------------------------------定义ILoginResultListener内部接口------------------------------
    public interface ILoginResultListener {
        /**
         * performListener receives this String rather than a method reference, so it is the only
         * link to the callback below; renaming one without the other leaves them out of step.
         */
        public static final String onLoginResultString = "onLoginResult";

        /**
         * Registered with addListener(ILoginResultListener.class, listener) and given result_
         * exactly as onLoginResult above received it.
         */
        public void onLoginResult(int result_);
    }

    // --------------------------------定义ILogOutResultListener内部接口------------------------------
    public interface ILogOutResultListener {
        /**
         * The constant is spelled exactly as the method it names, like every name constant in this
         * class.
         */
        public static final String onLogOutResultString = "onLogOutResult";

        public void onLogOutResult();
    }

    // --------------------------------定义ISipRegisterStatusListener内部接口---------------------------------
    public interface ISipRegisterStatusListener {
        public static final String onSipRegisterStatusString = "onSipRegisterStatus";

        /**
         * Parameter order must stay status_ then number_ to match the dispatch in
         * onSipRegisterStatus.
         */
        public void onSipRegisterStatus(int status_, String number_);
    }

    // --------------------------------定义ICallStatusListener内部接口-----------------------------
    public interface ICallStatusListener {
        public static final String onCallStatusString = "onCallStatus";

        /**
         * Receives the three values in the order onCallStatus passes them.
         */
        public void onCallStatus(int status_, int type_, String number_);
    }

    // --------------------------------定义IVideoCapChangedListener内部接口-----------------------------
    public interface IVideoCapChangedListener {
        public static final String onVideoCapChangedString = "onVideoCapChanged";

        public void onVideoCapChanged(int cap_);
    }

    // --------------------------------定义IIncomingCallListener内部接口-----------------------------------
    public interface IIncomingCallListener {
        public static final String onIncomingCallString = "onIncomingCall";

        /**
         * Receives type_ and remoteNumber_ in the order onIncomingCall passes them.
         */
        public void onIncomingCall(int type_, String remoteNumber_);
    }

    // --------------------------------定义IQueryChairStatusListener内部接口-----------------------------------
    public interface IQueryChairStatusListener {
        public static final String onQueryChairStatusString = "onQueryChairStatus";

        /**
         * The flag is an int, matching what onQueryChairStatus forwards.
         */
        public void onQueryChairStatus(int isChair);
    }

    // --------------------------------定义IQueryConfLockedListener内部接口-----------------------------------
    public interface IQueryConfLockedListener {
        public static final String onQueryConfLockedString = "onQueryConfLocked";

        /**
         * The flag is an int, matching what onQueryConfLocked forwards.
         */
        public void onQueryConfLocked(int isLocked);
    }

    // --------------------------------定义IChangeChairResultListener内部接口-----------------------------------
    public interface IChangeChairResultListener {
        public static final String onChangeChairResultString = "onChangeChairResult";

        public void onChangeChairResult(int result);
    }

    // --------------------------------定义IApplyChairResultListener内部接口-----------------------------------
    public interface IApplyChairResultListener {
        public static final String onApplyChairResultString = "onApplyChairResult";

        public void onApplyChairResult(int result);
    }

    // --------------------------------定义IScreenModeResultListener内部接口-----------------------------------
    public interface IScreenModeResultListener {
        public static final String onScreenModeResultString = "onScreenModeResult";

        public void onScreenModeResult(int result);

    }

    // --------------------------------定义IInviteResultListener内部接口------------------------------------
    public interface IInviteResultListener {
        public static final String onInviteResultString = "onInviteResult";

        /**
         * pszName_ may be null when the outer event method received null.
         */
        public void onInviteResult(int result_, String pszName_);

    }

    // --------------------------------定义IMainVideoInfoListener内部接口-------------------------------
    public interface IMainVideoInfoListener {
        public static final String onMainVideoInfoString = "onMainVideoInfo";

        /**
         * Nineteen parameters in the order the outer onMainVideoInfo passes them; adding a field
         * means changing the outer method, its performListener call and this declaration together.
         */
        public void onMainVideoInfo(int callrate_, String protyperecv_, String protypesend_, int recvBandwidth_,
                int sendBandwidth_, int recvEncodeBandwidth_, int sendEncodeBandwidth_, int recvRate_, int sendRate_,
                int recvFrameRate_, int sendFrameRate_, String recvFormate_, String sendFormate_,
                int recvNetLostPktRatio_, int sendNetLostPktRatio_, int recvRealLostPktRatio_,
                int sendRealLostPktRatio_, int recvLostPktNum_, int sendLostPktNum_);

    }

    // --------------------------------定义ISecondVideoInfoListener内部接口------------------------------
    public interface ISecondVideoInfoListener {
        public static final String onSecondVideoInfoString = "onSecondVideoInfo";

        /**
         * Eighteen parameters with no callrate_, in the order onSecondVideoInfo passes them.
         */
        public void onSecondVideoInfo(String protyperecv_, String protypesend_, int recvBandwidth_, int sendBandwidth_,
                int recvEncodeBandwidth_, int sendEncodeBandwidth_, int recvRate_, int sendRate_, int recvFrameRate_,
                int sendFrameRate_, String recvFormate_, String sendFormate_, int recvNetLostPktRatio_,
                int sendNetLostPktRatio_, int recvRealLostPktRatio_, int sendRealLostPktRatio_, int recvLostPktNum_,
                int sendLostPktNum_);

    }

    // --------------------------------定义IAudioInfoListener内部接口------------------------------
    public interface IAudioInfoListener {
        public static final String onAudioInfoString = "onAudioInfo";

        /**
         * Ten parameters in the order onAudioInfo passes them.
         */
        public void onAudioInfo(int recvBandwidth_, int sendBandwidth_, String recvFormate_, String sendFormate_,
                int recvNetLostPktRatio_, int sendNetLostPktRatio_, int recvRealLostPktRatio_,
                int sendRealLostPktRatio_, int recvLostPktNum_, int sendLostPktNum_);

    }

    // --------------------------------定义ISecondaryVideoStatusListener内部接口------------------------------
    public interface ISecondaryVideoStatusListener {
        public static final String onSecondaryVideoStatusString = "onSecondaryVideoStatus";

        /**
         * Receives the status int from onSecondaryVideoStatus, which logs nothing first.
         */
        public void onSecondaryVideoStatus(int status_);

    }

    // --------------------------------定义IOrderConfListListener内部接口------------------------------
    public interface IOrderConfListListener {
        public static final String onOrderConfListString = "onOrderConfList";

        /**
         * Receives only the list size, as onOrderConfList forwards it.
         */
        public void onOrderConfList(int size);

    }

    // --------------------------------定义IAvChangeResultListener内部接口------------------------------
    public interface IAvChangeResultListener {
        public static final String onAvChangeResultString = "onAvChangeResult";

        /**
         * Receives the result int from onAvChangeResult unchanged.
         */
        public void onAvChangeResult(int result);

    }

    // --------------------------------注册或解注册回调接口------------------------------
    public static void addListener(Class<?> interfaceClass_, Object target_) {
        // The manager stores target_ only if it implements interfaceClass_. All interfaces share
        // one static manager, which is initialized before any static method of this class can run.
        __listenerManager.addListener(interfaceClass_, target_);
    }

    /**
     * Mirrors addListener with the same pair of arguments and delegates to the same shared
     * manager.
     */
    public static void removeListener(Class<?> interfaceClass_, Object target_) {
        __listenerManager.removeListener(interfaceClass_, target_);
    }

    /**
     * Public, so other code can raise these events too; every call in this class passes one of the
     * nested interfaces' name constants with args_ in that callback's parameter order.
     */
    public static void performListener(Class<?> interfaceClass_, String methodName_, final Object... args_) {
        // args_ is passed on as one array, so a caller that supplies a single Object[] has its
        // elements used as the arguments rather than the array wrapped as one.
        __listenerManager.performListener(interfaceClass_, methodName_, args_);
    }

    // --------------------------------回调接口管理器------------------------------------
    private static DLListenerManager __listenerManager = new DLListenerManager();
}

/*
 * Hosts a Unity player inside an Android activity and bridges calls between the game and native
 * code. onCreate reads the manifest meta-data into a shared Bundle. The check_privacy flags then
 * decide what happens next: start the player at once, start it because consent was already stored,
 * or show a consent dialog whose agree button starts it. While that dialog is up, a background
 * thread fetches the agreement and policy links that the dialog's link buttons open. Lifecycle and
 * input callbacks forward to the player only once it exists; several methods send JSON events to
 * the game's GameManager object or pass analytics calls on to ThinkingAnalyticsMgr.
 */
package com.privozo.zombies;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.privozo.zombies.utils.SPUtils;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ImmutableMapValue;
import org.msgpack.value.Value;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    /**
     * Read by checkPermissions from onResume, and only while needCheckPermisson is true; being
     * protected, a subclass can replace the list.
     */
    protected String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,};

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so other
     * request codes are ignored there.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Base URL from the "address" meta-data; httpGet appends the config path directly, e.g.
     * "<address>/api/v1/sdk/cfgs/?cc=3", so a trailing slash here would double up.
     */
    public String address;
    /**
     * Null until httpGet's reply sets it; showMessageUrl returns without a dialog while it is null
     * or empty, so tapping a link before the reply arrives does nothing.
     */
    public String user_agreement;
    public String privacy_policy;
    /**
     * Value of the "apptype" meta-data, sent as the cc query parameter; 0 when the key is absent.
     */
    public int cc;
    /**
     * Application meta-data from the manifest; it stays null if the lookup fails or none is
     * declared, and getMetaString and getMetaInt then return "" and 0.
     */
    Bundle metaData;
    /**
     * When true, every onResume checks needPermissions again; it is cleared only once all of them
     * are held.
     */
    public boolean needCheckPermisson = false;

    public String packageName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Must run before the next lines, which read packageName and the meta-data it loads.
        initMeta();
        // Set before the SPUtils.getBoolean call below, because packageName is null until initMeta
        // has run.
        SPUtils.SetSpName(packageName);
        address= getMetaString("address");
        cc = getMetaInt("apptype");
        int check_privacy = getMetaInt("check_privacy");
        // Missing keys read as 0, so with no meta-data at all both checks below fall through to
        // initUnity(false) and no dialog is shown.
        int check_privacy_by_other = getMetaInt("check_privacy_by_other");
        // Returning here leaves mUnityPlayer null, which is why the lifecycle and input callbacks
        // check it before use.
        if(check_privacy_by_other==1){
            return;
        }
        // With check_privacy 0 the consent dialog is skipped entirely.
        if(check_privacy==0){
            initUnity(false);
            return;
        }

        // KEY_PRIVACY is stored true by the agree button, so later launches start the player here
        // without showing the dialog.
        if(SPUtils.getBoolean(this,"KEY_PRIVACY",false)){
            initUnity(false);
        }else {
            showPrivacyDialog();
        }

    }

    /**
     * resume is true only on the agreement path; the activity is already resumed by then, so the
     * new player would otherwise never get its resume call.
     */
    public void initUnity(Boolean resume){
        // Once this field is set, the null checks in the lifecycle and input callbacks start
        // forwarding to the player.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Analytics is started only after the player exists, so a run that refuses consent never
        // initialises it.
        ThinkingAnalyticsMgr.init(this);
        if(resume){
            onResume();
        }
        // init has an empty body in this class; checkPermissions also calls it once every listed
        // permission is held.
        init();
        Log.d("Unity", "initUnity");
    }

    public void showPrivacyDialog(){
        //显示隐私协议弹框
        httpGet();
        PrivacyDialog.Builder builder = new PrivacyDialog.Builder(this);
        builder.setMessage("我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权力，在您使用前，请务必阅读我们的用户协议和隐私政策，并请点击\"同意\"开始使用我们的服务。如您拒绝，将无法进入游戏。");
        builder.setTitle("提示");
        builder.setPositiveButton("同意",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored before the player starts, so any later launch takes the
                        // stored-consent path in onCreate.
                        SPUtils.putBoolean(UnityPlayerActivity.this,"KEY_PRIVACY",true);
                        AgreePrivacy();
                    }
                });

        builder.setNegativeButton("拒绝",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Refusing closes the activity and leaves KEY_PRIVACY unset, so the dialog
                        // appears again on the next launch.
                        UnityPlayerActivity.this.finish();
                    }
                });

        // The first listener opens user_agreement and the second opens privacy_policy; each reads
        // the field at click time, so a reply that arrives late is still used.
        builder.setyinsixieyiButton(new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showMessageUrl(user_agreement,"用户协议");
            }
        },new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showMessageUrl(privacy_policy,"隐私政策");
            }
        });
        builder.create().show();

    }

    public void AgreePrivacy(){
        initUnity(true);
    }

    public void showMessageUrl(String url,String title){
        // A null or empty URL opens nothing.
        if(isStringEmply(url)){
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setUrl(url);
        builder.setTitle(title);
        builder.setCloseButton(new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The request runs off the main thread because Android rejects network calls on it. The reply
     * is decoded from MessagePack into a map, turned into JSON, and the two links are read from
     * its "d" object, e.g. {"d":{"user_agreement":"…","privacy_policy":"…"}}.
     */
    private void httpGet() {
        //启动子线程完成http客户端get请求方式
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // With no apptype meta-data, cc is 0 and the query ends in cc=0.
                    String url = address + "/api/v1/sdk/cfgs/?cc=" + cc;
                    Log.d("MainActivity", "httpGet: " + url);

                    //1,创建url
                    URL requestUrl = new URL(url);
                    //2,创建连接
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    //设置请求方式
                    connection.setRequestMethod("GET");
                    //3,获取返回码
                    int code = connection.getResponseCode();
                    //判断返回码是否是200
                    if (code == HttpURLConnection.HTTP_OK) {
                        //4,获取服务端返回的流对象
                        InputStream is = connection.getInputStream();
                        // 使用打包库解析数据
                        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(is);
                        // 将解析的数据生成JSON，方便按键取值
                        Value result = unpacker.unpackValue();
                        // A reply whose top-level value is not a map throws a ClassCastException
                        // here; the catch below only logs it and both links stay null.
                        ImmutableMapValue mapValue = (ImmutableMapValue) result;
                        String jsonstr = mapValue.toJson();
                        JSONObject jsonObject = new JSONObject(jsonstr);
                        // A missing "d" object or a missing key leaves that field as it was.
                        if(jsonObject.has("d")) {
                            JSONObject additional = jsonObject.getJSONObject("d");
                            if(additional.has("user_agreement")) {
                                user_agreement = additional.getString("user_agreement");
                            }
                            if(additional.has("privacy_policy")) {
                                privacy_policy = additional.getString("privacy_policy");
                            }
                        }

                        is.close();
                    } else {
                        // A status other than 200 goes to the same catch, so the dialog simply has
                        // no links.
                        throw new RuntimeException("请求url失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Releases the connection, and with it a reply stream that an error left open.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Drains the stream in chunks of up to 1024 bytes into one array and closes the stream before
     * returning.
     */
    private byte[] read(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int temp = 0;
        while ((temp = is.read(buffer)) != -1) {
            bos.write(buffer, 0, temp);
        }
        is.close();
        return bos.toByteArray();
    }

    public void init() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Makes the newest intent the one that later getIntent calls return.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (mUnityPlayer != null) {
            // Quit only runs if the player was created, which does not happen while consent is
            // pending or when onCreate returned early.
            mUnityPlayer.quit();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
        // Runs after the player resumes, so a granted check can call init while the player is
        // already running.
        if (needCheckPermisson) {
            checkPermissions(needPermissions);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Lower trim levels are ignored; only the critical running level reaches the player.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            // Release as much memory as the process can.
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are injected here; other key events take the normal path,
        // which can reach onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Until the player exists, key events get the default Activity handling.
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : super.onGenericMotionEvent(event);
    }

    public void SendMessageToUnity(String msg) {
        // Delivered by name to the game object "GameManager" and its "AndroidMessage" method; the
        // payload is a plain string.
        UnityPlayer.UnitySendMessage("GameManager", "AndroidMessage", msg);
    }

    public void SendJsonToUnity(String msg) {
        UnityPlayer.UnitySendMessage("GameManager", "AndroidJsonData", msg);
    }

    /**
     * key and value are parallel arrays, and value must be at least as long as key or indexing
     * throws. A repeated key, or one named "event" or "ty", overwrites the earlier entry; e.g. ty
     * 2 with key {"uid"} and value {"42"} sends {"event":10000099,"ty":2,"uid":"42"}.
     */
    public void sdkLoginSuccess(int lytype, String[] key, String[] value) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event", 10000099);
            jsonData.put("ty",lytype);
            for (int i = 0; i < key.length; i++) {
                jsonData.put(key[i],value[i]);
            }
            String jsonString = jsonData.toString();
            SendJsonToUnity(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void guestLogin() {
        JSONObject jsonData = new JSONObject();
        try {
            Log.d("Unity", "guestLogin: ");
            jsonData.put("event", 10000090);
            String jsonString = jsonData.toString();
            SendJsonToUnity(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the game first; when s is true, login() runs 300 ms later on the main looper, and
     * login() has an empty body in this class.
     */
    public void switchAccountSuccess(boolean s) {
        JSONObject jsonBack = new JSONObject();
        try {
            jsonBack.put("event", 20000010);
            String jsonBackString = jsonBack.toString();
            SendJsonToUnity(jsonBackString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(s){
            // 延迟
            Handler handle = new Handler(Looper.getMainLooper());
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 添加需要在主线程执行的代码
                    login();
                }
            }, 300);
        }
    }

    /**
     * Same as switchAccountSuccess, but resetPolicy is added as 1 when p is true and left out
     * otherwise.
     */
    public void switchAccountSuccess2(boolean s,boolean p) {
        JSONObject jsonBack = new JSONObject();
        try {
            jsonBack.put("event", 20000010);
            if(p){
                jsonBack.put("resetPolicy", 1);
            }
            String jsonBackString = jsonBack.toString();
            SendJsonToUnity(jsonBackString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(s){
            // 延迟
            Handler handle = new Handler(Looper.getMainLooper());
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 添加需要在主线程执行的代码
                    login();
                }
            }, 300);
        }
    }

    /**
     * jsonstr is stored as a string, so it arrives escaped rather than nested: SendEvent(5,
     * "{\"a\":1}") sends {"event":5,"content":"{\"a\":1}"}.
     */
    public void SendEvent(int event, String jsonstr) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event", event);
            jsonData.put("content", jsonstr);
            String jsonString = jsonData.toString();
            SendJsonToUnity(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void exitByUnity() {
        // Finishing leads to onDestroy, which quits the player.
        finish();
    }

    public void PaySuccess() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event", 20000003);
            String jsonString = jsonData.toString();
            SendJsonToUnity(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void exitPay() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event", 20000002);
            String jsonString = jsonData.toString();
            SendJsonToUnity(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showGameExit() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event", 20000008);
            String jsonString = jsonData.toString();
            SendJsonToUnity(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These wrappers and their "2" variants pass their arguments straight to the matching
     * ThinkingAnalyticsMgr methods.
     */
    public void track(String eventName, String properties) {
        ThinkingAnalyticsMgr.track(eventName,properties);
    }

    public void timeEvent(String eventName) {
        ThinkingAnalyticsMgr.timeEvent(eventName);
    }

    public void setSuperProperties(String superProperties) {
        ThinkingAnalyticsMgr.setSuperProperties(superProperties);
    }

    /**
     * This overload takes an account; the delayed calls in the switch-account methods use the
     * no-argument login() instead.
     */
    public void login(String account) {
        ThinkingAnalyticsMgr.login(account);
    }

    public void track2(String eventName, String properties) {
        ThinkingAnalyticsMgr.track2(eventName,properties);
    }

    public void timeEvent2(String eventName) {
        ThinkingAnalyticsMgr.timeEvent2(eventName);
    }

    public void setSuperProperties2(String superProperties) {
        ThinkingAnalyticsMgr.setSuperProperties2(superProperties);
    }

    public void login2(String account) {
        ThinkingAnalyticsMgr.login2(account);
    }

    /**
     * 是否需要申请权限
     */
    public Boolean needPermissions() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            ApplicationInfo appInfo = getPackageManager().
                    getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return false;
            }
            else if (appInfo.metaData.get("check_permissions") == null) {
                return false;
            }
            else if ((int) appInfo.metaData.get("check_permissions") == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 当前已得到的权限，避免每次都要check
    private void checkPermissions(String... permissions) {
        // If nothing is missing, the flag is cleared and init runs. Otherwise the request's answer
        // only produces a toast, the flag stays true, and the next onResume checks again.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (needRequestPermissonList != null && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            // 全部权限都已获取
            needCheckPermisson = false;
            init();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid());
            // A permission is also listed when the system says a rationale should be shown for it.
            if (ContextCompat.checkSelfPermission(this, perm)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array, as from a cancelled request, counts as all granted and shows no
        // toast.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showToast("请先允许权限,否则会影响程序正常使用");
            }
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void initMeta() {
        try {
            // Set before the lookup, so packageName is filled even if the lookup throws.
            packageName= getPackageName();
            ApplicationInfo appInfo = getPackageManager().
                    getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Any exception is swallowed, leaving metaData null and every meta lookup at its
            // default.
            if(appInfo.metaData!=null) {
                metaData = appInfo.metaData;
            }
        } catch(Exception e){}
    }

    public String getMetaString(String key){
        if(metaData!=null&&metaData.containsKey(key)){
            // Numeric manifest values are not strings, so this cast throws for them; absent keys
            // give "".
            return (String) metaData.get(key);
        }
        return "";
    }

    public int getMetaInt(String key){
        if(metaData!=null&&metaData.containsKey(key)){
            // Unboxes an Integer; a string or boolean value throws here, and an absent key gives
            // 0.
            return (int) metaData.get(key);
        }
        return 0;
    }

    public int GetLoginTypeId(){
        // The "login_type_id" meta-data value, or 0 when it is absent.
        return getMetaInt("login_type_id");
    }

    /** 判断字符串是否为空 */
    public static boolean isStringEmply(String s) {
        // Only null or zero length count as empty; a string of spaces does not.
        return null == s || 0 == s.length();
    }

    public void CopyTextToClipboard(String text){
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces the clipboard content with the given text.
        cmb.setText(text);
    }

    public String getUniqueId(){
        // Returns an empty string in this class; callers get a real value only if a subclass
        // overrides it.
        return "";
    }

    /**
     * Target of the delayed calls in switchAccountSuccess and switchAccountSuccess2; its body is
     * empty here.
     */
    public void login(){

    }
}

package cn.melvirio.xihihidispatch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.bean.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user: start screens, type, click, wait for the stand-in's answers. */
public final class UiTest {

    /**
     * Keeps numbers apart when two calls fall in the same microsecond.
     */
    private static int phones = 0;

    private UiTest() {
    }

    /** A phone number no other test has used. */
    public static String newPhone() {
        // "139" plus 8 digits. For example, 123456789012 µs with counter 0 gives 56789012 mod
        // 10^8, so "13956789012". Two calls collide only if they land on the same value mod 10^8.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /** A user of the stand-in, signed in the way LoginActivity leaves it; returns the phone. */
    public static String signIn() {
        String phone = newPhone();
        UserInfo user = new UserInfo();
        // "123456" is the old password that SettingsTest types when changing it.
        user.id = AppTestRunner.SERVER.addUser(phone, AESUtils.encode("123456"));
        user.saveUserInfo(RuntimeEnvironment.getApplication());
        // is_login is what makes launch() open MainActivity instead of the login screen.
        SpUtils.putData(RuntimeEnvironment.getApplication(), "is_login", true);
        return phone;
    }

    /** Starts the launcher's activity with the splash's permissions granted and returns the screen it opens. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before start so the splash does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no LAUNCHER activity", launcher);
        Activity start = start(launcher);
        // Runs four seconds of looper time so the splash's delayed start happens before next()
        // reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return next(start);
    }

    /** Starts the activity the intent names, through its whole creation. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name a component. An implicit intent gives null here and fails.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        // The started intent is consumed, so a second next() on the same screen returns the start
        // after it, or fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        return start(intent);
    }

    /** Runs the main looper until the condition holds (requests answered), for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time. Each round idles the looper, then sleeps so background
        // request threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until a toast with this text shows. */
    public static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Idling runs what the click posted, such as toasts and dialogs, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the image view shows a loaded bitmap, not one of the given placeholder drawables. */
    public static boolean showsBitmap(ImageView iv, int... placeholders) {
        // A drawable that is not a bitmap, including any placeholder of another type, counts as
        // not loaded.
        if (!(iv.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        for (int id : placeholders) {
            // sameAs compares pixels, so a loaded bitmap equal to a placeholder also counts as not
            // loaded.
            if (((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(((BitmapDrawable) iv.getContext().getDrawable(id)).getBitmap())) {
                return false;
            }
        }
        return true;
    }

    /** On a BaseImageActivity's open source dialog: takes a photo (camera) or picks one (album), then runs the cropper. */
    public static void pickPhoto(Activity a, boolean camera) throws Exception {
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        ComponentName host = new ComponentName("host.photos", "host.photos.Main");
        // An activity answering capture or pick is registered, so the screen can find one to
        // start.
        pm.addActivityIfNotPresent(host);
        IntentFilter filter = new IntentFilter(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (!camera) {
            filter.addDataType("image/*");
        }
        pm.addIntentFilterForActivity(host, filter);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_camera : R.id.tv_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(a).getNextStartedActivity();
        // For the camera, the screen chose the output URI. For the album, the test chooses a file
        // in the cache dir.
        Uri photo = camera ? (Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(new File(a.getCacheDir(), "album.jpg"));
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The camera file is written under the pictures dir by the URI's last segment, so it is
        // expected to be stored there.
        OutputStream out = new FileOutputStream(camera ? new File(dir, photo.getLastPathSegment()) : new File(photo.getPath()));
        // A real 600x400 JPEG gives the cropper an image it can decode.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera result carries no data; the screen reads the file at its own output URI.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, camera ? null : new Intent().setData(photo));
        Intent crop = shadowOf(a).getNextStartedActivity();
        Activity cropper = start(crop);
        // The cropper's own result is handed back to the screen that started it.
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}

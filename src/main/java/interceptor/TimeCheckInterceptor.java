/*
 * Sends the request first, then compares the response's Date header with the device clock. If the
 * two differ by more than three minutes, a dialog is posted to the main thread that lets the user
 * open the system date settings. The response is returned unchanged in every case, so the check
 * never blocks or alters a call.
 */
package interceptor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

/**
 * 检查服务器时间与本地时间的差值，相差过大时提示用户
 */

public final class TimeCheckInterceptor implements Interceptor {

    private Context context;

    public TimeCheckInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String dateString = response.header("Date");
        // Responses without a Date header skip the check entirely.
        if (!TextUtils.isEmpty(dateString)) {
            // Converts the HTTP-format date to epoch milliseconds so it can be compared with
            // currentTimeMillis.
            long responseTime = HttpDate.parse(dateString).getTime();
            long currentTime = System.currentTimeMillis();
            // abs makes a clock that is ahead or behind count the same way. With the 180000 ms
            // limit, a 200000 ms gap triggers the dialog, while a gap of exactly 180000 does not,
            // because the test is a strict greater-than.
            long delta = Math.abs(responseTime - currentTime);
            //阈值,当本地时间和服务器时间相差3分钟以上，则视为时间错误
            long threshold = 3 * 60 * 1000;
            if (delta > threshold) {
                // intercept can run off the main thread, so the dialog is posted to the main
                // looper, where UI work must happen.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTimeErrorDialog(context);
                    }
                });
            }
        }
        return response;
    }

    /**
     * Built from the context given to the constructor. The positive button opens the system date
     * settings from that same context, and the negative button does nothing beyond closing the
     * dialog.
     */
    private void showTimeErrorDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("手机时间错误");
        builder.setMessage("请点击「设置」，启用「使用网络提供的时间」，再尝试登录。");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        //点外部不消失
        alertDialog.setCanceledOnTouchOutside(false);
        //显示
        alertDialog.show();
    }

}

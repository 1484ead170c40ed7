/*
 * Reads the device's orientation sensor and passes each heading, in whole degrees, to one optional
 * callback. It also logs a rough compass word, but only when more than 3000 ms have passed since
 * the last log. The constructor calls start, which looks up the sensor service and registers this
 * object at UI rate. stop unregisters it.
 */
package cn.melvirio.xihihidispatch.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ZmDirectionListener implements SensorEventListener {

    /**
     * Time in milliseconds of the last direction log; starting at 0 means the first event always
     * logs.
     */
    private long lastTime = 0;

    private Context mContext;
    private SensorManager sensorManager;// 管理器
    private Sensor sensor;

    public ZmDirectionListener(Context context) {
        mContext = context;
        start();
    }

    /**
     * 开始
     */
    public void start() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获取方向传感器类型
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        // sensor stays null if there is no sensor service or no orientation sensor, so nothing is
        // registered and no events arrive.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);// 注册
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);// 取消注册
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = 0;
        float y = 0;
        float z = 0;
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // values[0] is the azimuth. The cast below runs before the modulo, so 359.7 gives 359
            // and 360.0 gives 0.
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];
            // 方向角度
            int dregee = (int) x % 360;
            String towards = "";
            long currentTime = System.currentTimeMillis();
            // 每 3 秒最多记录一次东南西北
            if (currentTime - lastTime > 3000) {
                // Comparisons are strict: 200 maps to 南, and exactly 90 falls through to 北.
                if (dregee > 270) {
                    towards = "西";
                } else if (dregee > 180) {
                    towards = "南";
                } else if (dregee > 90) {
                    towards = "东";
                } else {
                    towards = "北";
                }

                Log.d("Direction", towards);
                lastTime = currentTime;
            }
            // Unlike the log, the callback runs on every event.
            if (onDirectionListener != null) {
                onDirectionListener.onDirection(dregee);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnDirectionListener {
        void onDirection(int dregee);
    }

    private OnDirectionListener onDirectionListener;

    public void setOnDirectionListener(OnDirectionListener onDirectionListener) {
        this.onDirectionListener = onDirectionListener;
    }

}
